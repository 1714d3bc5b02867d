/*
 * Small activity launchers: an explicit start by class, and the live-wallpaper setting flow, which
 * picks between the guide screen and the system chooser from a stored flag.
 */
package com.fendetra.dreamiris.ui;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;

import com.fendetra.dreamiris.SetWallpaperGuidence;

public class IntentUtils {
    public static void startActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    /**
     * Shows the setting guide, or, once the user chose "no longer" there, the system chooser.
     */
    public static void openLiveWallpaperSetting(Activity activity) {
        if (ApkFileUtils.getFlag(activity, SetWallpaperGuidence.NO_LONG)) {
            openWallpaperChooser(activity);
        } else {
            startActivity(activity, SetWallpaperGuidence.class);
        }
    }

    static void openWallpaperChooser(Context context) {
        Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        // The context may not be an activity, and such a context can start an activity only in a
        // new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
