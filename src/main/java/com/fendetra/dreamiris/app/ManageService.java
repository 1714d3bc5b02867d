package com.fendetra.dreamiris.app;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.fendetra.dreamiris.ui.FileNameUtil;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads wallpapers ("wall_" keys) and recommended apps ("aer_" keys) off the main thread and
 * broadcasts each state with ACTION_DOWNLOAD_STATUS.
 */
public class ManageService extends Service {
	public static final String ACTION_DOWNLOAD_STATUS = "com.fendetra.dreamiris.DOWNLOAD_STATUS";
	public static final String EXTRA_KEY = "key";
	public static final String EXTRA_STATUS = "status";
	public static final String EXTRA_DOWNLOAD_SIZE = "downloadSize";
	public static final String EXTRA_TOTAL_SIZE = "totalSize";

	/**
	 * Sent in EXTRA_STATUS. There is no 3, and refresh compares codes by size, so a new code must
	 * keep this order.
	 */
	public static final int STATUS_NOT_DOWNLOADED = 0;
	public static final int STATUS_STARTED = 1;
	public static final int STATUS_PROGRESS = 2;
	public static final int STATUS_COMPLETE = 4;
	public static final int STATUS_FAILED = 5;

	private final DownloadBinder binder = new DownloadBinder(this);
	private final ConcurrentHashMap<String, DownloadTask> tasks = new ConcurrentHashMap<String, DownloadTask>();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Downloads url for the item key, unless that download is already under way. The other
	 * details of the item are not needed for the download.
	 */
	public void startDownload(String key, String name, String iconUrl, String url, String packageName,
			String size, String version, String detail, int flag) {
		// One task per key: a second request while the first runs is dropped, not queued.
		if (tasks.containsKey(key)) {
			return;
		}
		// The key's prefix picks the folder: "aer_" goes under download/aer, any other key under
		// download/wallpaper.
		String dir = key.startsWith("aer_") ? "/livewallpaper365/download/aer" : "/livewallpaper365/download/wallpaper";
		File file = new File(Environment.getExternalStorageDirectory().getPath() + dir, FileNameUtil.getFileName(url));
		DownloadTask task = new DownloadTask(this, key, url, file);
		// Put before the thread starts; otherwise a quick finish could remove the key before it
		// was put, leaving a stale entry.
		tasks.put(key, task);
		new Thread(task).start();
	}

	/**
	 * Sends again the state of each download under way whose state is above fromStatus.
	 */
	public void refresh(int fromStatus) {
		for (DownloadTask task : tasks.values()) {
			// refresh(0) sends every task that has started; a task still at 0 has not run yet.
			if (task.status > fromStatus) {
				send(task);
			}
		}
	}

	void update(DownloadTask task, int status) {
		task.status = status;
		// Removed before the broadcast, so a download restarted on hearing of it is not refused as
		// under way.
		if (status == STATUS_COMPLETE || status == STATUS_FAILED) {
			tasks.remove(task.key);
		}
		send(task);
		// A failure is sent twice, first as FAILED and then as NOT_DOWNLOADED, so listeners see it
		// as not downloaded again.
		if (status == STATUS_FAILED) {
			task.status = STATUS_NOT_DOWNLOADED;
			send(task);
		}
	}

	private void send(DownloadTask task) {
		Intent intent = new Intent(ACTION_DOWNLOAD_STATUS);
		// setPackage keeps the broadcast inside this app.
		intent.setPackage(getPackageName());
		intent.putExtra(EXTRA_KEY, task.key);
		intent.putExtra(EXTRA_STATUS, task.status);
		intent.putExtra(EXTRA_DOWNLOAD_SIZE, task.downloadSize);
		intent.putExtra(EXTRA_TOTAL_SIZE, task.totalSize);
		sendBroadcast(intent);
	}
}
