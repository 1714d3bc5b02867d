/*
 * Leaves the splash by starting MainActivity and then finishing IndexActivity, so Back does not
 * return to it.
 */
package com.fendetra.dreamiris;

import android.content.Intent;

class OpenMainTask implements Runnable {
	final IndexActivity activity;

	OpenMainTask(IndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}
}
