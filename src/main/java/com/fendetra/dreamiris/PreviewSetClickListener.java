/*
 * From the wallpaper preview, a click opens the live-wallpaper setting through
 * IntentUtils.openLiveWallpaperSetting.
 */
package com.fendetra.dreamiris;

import android.view.View;

import com.fendetra.dreamiris.ui.IntentUtils;

class PreviewSetClickListener implements View.OnClickListener {
	final WallPreview activity;

	PreviewSetClickListener(WallPreview activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		IntentUtils.openLiveWallpaperSetting(activity);
	}
}
