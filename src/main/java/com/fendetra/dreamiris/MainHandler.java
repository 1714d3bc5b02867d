package com.fendetra.dreamiris;

import android.os.Handler;
import android.os.Looper;

/**
 * The main screen's handler on the main thread, which runs its guideTask.
 */
class MainHandler extends Handler {
	final MainActivity activity;

	MainHandler(MainActivity activity) {
		// Bound to the main looper, so posted tasks may touch views whichever thread posts them.
		super(Looper.getMainLooper());
		this.activity = activity;
	}
}
