package com.fendetra.dreamiris;

import android.util.Log;
import android.widget.Toast;

import com.fendetra.dreamiris.receiver.DownloadListener;
import com.fendetra.dreamiris.ui.ProgressFormatter;
import com.fendetra.dreamiris.ui.ToastHelper;
import com.fendetra.jinsewujiao.R;

class PushListener implements DownloadListener {
	final PushActivity activity;
	PushListener(PushActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onStatusChanged(String key, int downloadStatus, long downloadSize,
		long totalSize) {
		switch (downloadStatus) {
		case 0:
			activity.setItemText(key, activity.getString(R.string.unload));
			break;
		case 1:
			activity.setItemText(key, activity.getString(R.string.load));
			break;
		case 2:
			activity.setItemText(key, ProgressFormatter.formatPercent(totalSize,downloadSize));
			break;
		case 4:
			activity.setItemText(key, activity.getString(R.string.uninstall));
			activity.installDownloaded(key);
			break;
		case 5:
			Toast toast = ToastHelper.makeToast(activity,
				activity.getString(R.string.faile_load), 1000, 0xff000000);
			toast.show();
			Log.e("PushActivity", activity.getString(R.string.faile_load));
			break;
		default:
			break;
		}
	}
}
