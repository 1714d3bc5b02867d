/*
 * Turns package broadcasts into PackageListener calls, passing the action and the package name.
 */
package com.fendetra.dreamiris.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PackageChangeReceiver extends BroadcastReceiver {
	private PackageListener listener;

	public void setCallback(PackageListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Intents without a data URI are skipped.
		if (listener != null && intent.getData() != null) {
			// For a package: URI the scheme-specific part is the bare name, such as
			// com.example.app from package:com.example.app.
			listener.onPackageChanged(intent.getAction(), intent.getData().getSchemeSpecificPart());
		}
	}
}
