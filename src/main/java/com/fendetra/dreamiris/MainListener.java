package com.fendetra.dreamiris;

import android.widget.Toast;

import com.fendetra.dreamiris.receiver.DownloadListener;
import com.fendetra.dreamiris.ui.TimeFormatter;
import com.fendetra.dreamiris.ui.ToastHelper;
import com.fendetra.jinsewujiao.R;

class MainListener implements DownloadListener {
	final MainActivity activity;

	MainListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onStatusChanged(String packageName, int downloadStatus,
		long downloadSize, long totalSize) {
		switch (downloadStatus) {

		case 0:
			activity.updateItemTitle(packageName, activity.getString(R.string.unload));
			break;
		case 1:
			activity.updateItemTitle(packageName, activity.getString(R.string.load));
			break;
		case 2:
			activity.updateItemTitle(packageName, TimeFormatter.formatDuration(totalSize,
				downloadSize));
			break;
		case 4:
			activity.updateItemTitle(packageName, activity.getString(R.string.uninstall));
			activity.saveToDownloads(packageName);
			break;
		case 5: {
			Toast toast = ToastHelper.makeToast(activity,
				activity.getString(R.string.faile_load), 1000, 0xff000000);
			toast.show();
			break;
		}

		default:
			break;
		}
	}
}
