/*
 * Turns download status callbacks into title text for the matching item in MainActivity. A
 * completed download also starts installing the file for that key, and a failed download shows a
 * short black toast. Statuses not listed here are ignored.
 */
package com.fendetra.dreamiris;

import android.graphics.Color;
import android.widget.Toast;

import com.fendetra.dreamiris.app.ManageService;
import com.fendetra.dreamiris.receiver.DownloadListener;
import com.fendetra.dreamiris.ui.ProgressFormatter;
import com.fendetra.dreamiris.ui.ToastHelper;
import com.fendetra.jinsewujiao.R;

class MainListener implements DownloadListener {
	final MainActivity activity;

	MainListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onStatusChanged(String key, int downloadStatus,
		long downloadSize, long totalSize) {
		switch (downloadStatus) {

		case ManageService.STATUS_NOT_DOWNLOADED:
			activity.updateItemTitle(key, activity.getString(R.string.unload));
			break;
		case ManageService.STATUS_STARTED:
			activity.updateItemTitle(key, activity.getString(R.string.load));
			break;
		case ManageService.STATUS_PROGRESS:
			// The label is built by ProgressFormatter from downloadSize out of totalSize.
			activity.updateItemTitle(key, ProgressFormatter.formatPercent(totalSize,
				downloadSize));
			break;
		case ManageService.STATUS_COMPLETE:
			activity.updateItemTitle(key, activity.getString(R.string.uninstall));
			// The title is set before installDownloaded runs, so the item already shows its
			// finished state while the install starts.
			activity.installDownloaded(key);
			break;
		case ManageService.STATUS_FAILED: {
			Toast toast = ToastHelper.makeToast(activity,
				activity.getString(R.string.faile_load), 1000, Color.BLACK);
			toast.show();
			break;
		}

		default:
			break;
		}
	}
}
