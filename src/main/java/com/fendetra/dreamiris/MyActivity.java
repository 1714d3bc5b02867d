package com.fendetra.dreamiris;

import android.app.Activity;

/**
 * The activity this app hands to the ad SDK (AdAgent.init) to show its pages in; the SDK fills
 * it, so it adds nothing of its own.
 */
public class MyActivity extends Activity {
}
