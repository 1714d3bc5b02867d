package com.fendetra.dreamiris;

/**
 * The splash's network work, off the main thread: registers the device while no user id is
 * stored, then fetches the feeds. A failed registration does not stop the feeds.
 */
class DataLoader implements Runnable {
	final IndexActivity activity;

	DataLoader(IndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Runs only while prefs hold no "userid"; once one is stored, later runs go straight to
		// the feeds.
		if (activity.prefs.getString("userid", null) == null) {
			try {
				activity.registerDevice();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		activity.loadIndexData();
	}
}
