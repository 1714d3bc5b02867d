package com.fendetra.dreamiris.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The ad and update switch that ships with the app: the manifest's "AdSwitch" meta-data, 0 when
 * it is off or missing.
 */
public class AdSwitch {
	public static int getSwitch(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// With no meta-data block at all, metaData is null rather than empty, hence the check;
			// a missing key gives 0.
			return info.metaData == null ? 0 : info.metaData.getInt("AdSwitch", 0);
		} catch (Exception e) {
			// Any failure to read the app's own info also counts as off.
			e.printStackTrace();
			return 0;
		}
	}
}
