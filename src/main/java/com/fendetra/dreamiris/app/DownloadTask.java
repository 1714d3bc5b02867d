package com.fendetra.dreamiris.app;

import com.fendetra.dreamiris.ui.HttpUtil;

import java.io.File;

/**
 * One download of ManageService: writes the file in place, so that a partial file marks a
 * download under way, and tells each state to the service.
 */
class DownloadTask implements Runnable, HttpUtil.Progress {
	final ManageService service;
	final String key;
	final String url;
	final File file;
	volatile int status;
	volatile long downloadSize;
	volatile long totalSize;

	DownloadTask(ManageService service, String key, String url, File file) {
		this.service = service;
		this.key = key;
		this.url = url;
		this.file = file;
	}

	@Override
	public void run() {
		service.update(this, ManageService.STATUS_STARTED);
		if (HttpUtil.download(url, file, this)) {
			service.update(this, ManageService.STATUS_COMPLETE);
		} else {
			// The partial file is removed, so a failed download is not taken for one under way.
			file.delete();
			service.update(this, ManageService.STATUS_FAILED);
		}
	}

	@Override
	public void onProgress(long done, long total) {
		// One report per twentieth of the file, never finer than 8192 bytes: for 1,000,000 bytes
		// the step is 50,000. A total of 0 or less gives 8192.
		long step = Math.max(total / 20, 8192);
		// Compared with the previous size, so a report goes out each time a step boundary is
		// crossed.
		boolean report = done / step != downloadSize / step;
		downloadSize = done;
		totalSize = total;
		if (report) {
			service.update(this, ManageService.STATUS_PROGRESS);
		}
	}
}
