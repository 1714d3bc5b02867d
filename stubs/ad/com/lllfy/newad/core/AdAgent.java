package com.lllfy.newad.core;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad SDK's agent (the real SDK is an ad service that no registry serves). Ads
 * are always on; init and reportUsage only log what the app hands over.
 */
public class AdAgent {
	public static boolean isEnabled(Context context) {
		return AdConfig.isAdEnabled(context);
	}

	public static void init(Context context, String activityName, String channel, String serviceName) {
		Log.i("AdAgent", "init " + context.getPackageName() + " " + activityName + " " + channel + " " + serviceName);
	}

	public static void reportUsage(Context context, int seconds) {
		Log.i("AdAgent", "usage " + seconds);
	}
}
