/*
 * Handles a message for IndexActivity: a MSG_FAILED message shows a toast, and every message then
 * schedules openMainTask so the main screen opens no sooner than delayMillis after startTime.
 */
package com.fendetra.dreamiris;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fendetra.jinsewujiao.R;

class IndexHandler extends Handler {
	final IndexActivity activity;

	IndexHandler(IndexActivity activity) {
		this.activity = activity;
	}
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case IndexActivity.MSG_FAILED:
			Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.wallpaper_intent),
				Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		// With delayMillis 3000 and 1200 ms elapsed, the task is posted 1800 ms later. At 3000 ms
		// or more it is posted at once.
		long elapsed = System.currentTimeMillis() - activity.startTime;
		if (elapsed < activity.delayMillis)
			activity.handler.postDelayed(activity.openMainTask, activity.delayMillis - elapsed);
		else {
			activity.handler.post(activity.openMainTask);
		}
	}
}
