/*
 * Closes the home-wall screen when its back control is clicked by finishing the HomeWallActivity
 * it holds.
 */
package com.fendetra.dreamiris;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final HomeWallActivity activity;

	BackClickListener(HomeWallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
