/*
 * One process-wide list: activities add themselves with register, and finishAll finishes every one
 * that is still running and then empties the list.
 */
package com.fendetra.dreamiris.ui;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The app's open activities, so that opening another app can close them all.
 */
public class ActivityRegistry {
    private static final ActivityRegistry instance = new ActivityRegistry();
    private final ArrayList activities = new ArrayList();

    public static ActivityRegistry getInstance() {
        return instance;
    }

    public void register(Activity activity) {
        activities.add(activity);
    }

    public void finishAll() {
        for (Object activity : activities) {
            if (!((Activity) activity).isFinishing()) {
                ((Activity) activity).finish();
            }
        }
        // Activities that finished on their own stay in the list until this clear.
        activities.clear();
    }
}
