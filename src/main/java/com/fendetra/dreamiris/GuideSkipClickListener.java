package com.fendetra.dreamiris;

import android.view.View;

/**
 * "No longer": the live-wallpaper setting goes straight to the chooser from now on.
 */
class GuideSkipClickListener implements View.OnClickListener {
	final SetWallpaperGuidence activity;

	GuideSkipClickListener(SetWallpaperGuidence activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// commit() writes synchronously, so the flag is saved before the chooser opens.
		activity.prefs.edit().putBoolean(SetWallpaperGuidence.NO_LONG, true).commit();
		activity.openWallpaperChooser();
	}
}
