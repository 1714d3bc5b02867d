package com.lllfy.newad.core;

import android.content.Context;

/**
 * Stand-in for the ad SDK's configuration: the app runs with ads on.
 */
public class AdConfig {
	public static boolean isAdEnabled(Context context) {
		return true;
	}
}
