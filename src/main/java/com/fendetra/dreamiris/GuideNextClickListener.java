/*
 * On click, moves the wallpaper guide on to the chooser; unlike skipping, it stores no preference
 * first.
 */
package com.fendetra.dreamiris;

import android.view.View;

class GuideNextClickListener implements View.OnClickListener {
	final SetWallpaperGuidence activity;

	GuideNextClickListener(SetWallpaperGuidence activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.openWallpaperChooser();
	}
}
