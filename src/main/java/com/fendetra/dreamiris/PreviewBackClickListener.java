/*
 * Closes the wallpaper preview on click by finishing the WallPreview activity it holds.
 */
package com.fendetra.dreamiris;

import android.view.View;

class PreviewBackClickListener implements View.OnClickListener {
	final WallPreview activity;

	PreviewBackClickListener(WallPreview activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
