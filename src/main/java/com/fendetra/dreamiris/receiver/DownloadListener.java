package com.fendetra.dreamiris.receiver;

/**
 * Told of each download state that ManageService broadcasts: 0 not downloaded, 1 started,
 * 2 progress, 4 complete, 5 failed.
 */
public interface DownloadListener {
	/**
	 * Sizes are 0 when the broadcast lacks them, and key is then null.
	 */
	void onStatusChanged(String key, int downloadStatus, long downloadSize, long totalSize);
}
