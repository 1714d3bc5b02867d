/*
 * Keeps BaseActivity.downloadHelper pointing at the bound ManageService: it is set when the
 * connection comes up and cleared when it drops, so it is null until then.
 */
package com.fendetra.dreamiris.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ManageConnection implements ServiceConnection {
	final BaseActivity activity;

	ManageConnection(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// A binder of any other type leaves downloadHelper as it was.
		if (binder instanceof DownloadBinder) {
			activity.downloadHelper = ((DownloadBinder) binder).service;
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.downloadHelper = null;
	}
}
