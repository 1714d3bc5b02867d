package com.fendetra.dreamiris;

import android.view.View;

import com.fendetra.dreamiris.ui.AppState;

/**
 * Shows the first-launch guide over the first tile, once the grid has laid that tile out.
 */
class GuideTask implements Runnable {
	final MainActivity activity;

	GuideTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		View first = activity.mainGrid.getChildAt(0);
		// Before the first layout pass the tile is missing or 0 wide, so this runs again every 100
		// ms until it is measured.
		if (first == null || first.getWidth() == 0) {
			activity.handler.postDelayed(this, 100);
			return;
		}
		AppState.guideWidth = first.getWidth();
		AppState.guideHeight = first.getHeight();
		activity.layoutGuide();
	}
}
