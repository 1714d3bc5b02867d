/*
 * Passes a newly installed package from the package receiver to the main screen's markFavorite;
 * removals and any other actions are ignored.
 */
package com.fendetra.dreamiris;

import android.content.Intent;

import com.fendetra.dreamiris.receiver.PackageListener;

class PackageCallback implements PackageListener {
	final MainActivity activity;

	PackageCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPackageChanged(String action, String packageName) {
		if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			activity.markFavorite(packageName);
		}
	}
}
