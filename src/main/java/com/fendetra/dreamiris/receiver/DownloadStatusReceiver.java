/*
 * Unpacks each ManageService download-state broadcast into its key, status and sizes and hands
 * them to the listener given to setCallback; without a listener, broadcasts are dropped.
 */
package com.fendetra.dreamiris.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendetra.dreamiris.app.ManageService;

public class DownloadStatusReceiver extends BroadcastReceiver {
	private DownloadListener listener;

	public void setCallback(DownloadListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null) {
			// Missing extras arrive as a null key and as 0, which is STATUS_NOT_DOWNLOADED.
			listener.onStatusChanged(intent.getStringExtra(ManageService.EXTRA_KEY),
				intent.getIntExtra(ManageService.EXTRA_STATUS, 0),
				intent.getLongExtra(ManageService.EXTRA_DOWNLOAD_SIZE, 0),
				intent.getLongExtra(ManageService.EXTRA_TOTAL_SIZE, 0));
		}
	}
}
