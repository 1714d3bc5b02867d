package com.fendetra.dreamiris;

import android.content.Intent;

class DelayedCheckTask implements Runnable {
	final IndexActivity activity;

	DelayedCheckTask(IndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}
}
