/*
 * On the home-wall screen, drops the list items of an uninstalled package; only
 * ACTION_PACKAGE_REMOVED reaches removeItemsOfPackage, and additions are ignored.
 */
package com.fendetra.dreamiris;

import android.content.Intent;

import com.fendetra.dreamiris.receiver.PackageListener;

class ReceiverCallback implements PackageListener {
	final HomeWallActivity activity;

	ReceiverCallback(HomeWallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPackageChanged(String action, String packageName) {
		if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			activity.removeItemsOfPackage(packageName);
		}
	}
}
