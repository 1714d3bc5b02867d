package com.fendetra.dreamiris;

import android.widget.Toast;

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

		case 0:
			activity.updateItemTitle(key, activity.getString(R.string.unload));
			break;
		case 1:
			activity.updateItemTitle(key, activity.getString(R.string.load));
			break;
		case 2:
			activity.updateItemTitle(key, ProgressFormatter.formatPercent(totalSize,
				downloadSize));
			break;
		case 4:
			activity.updateItemTitle(key, activity.getString(R.string.uninstall));
			activity.installDownloaded(key);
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
