/*
 * Handles a click on an entry's label, holding the adapter, whose activity it acts through, and
 * the entry that was clicked.
 */
package com.fendetra.dreamiris;

import android.view.View;

import com.fendetra.dreamiris.dao.WallpaperInfoBean;
import com.fendetra.dreamiris.ui.ApkInstaller;
import com.fendetra.dreamiris.ui.IntentUtils;

/**
 * My wallpapers: the own entry's label opens the live-wallpaper setting, another entry opens that
 * app.
 */
class WallpaperSettingClickListener implements View.OnClickListener {
	final HomeWallAdapter adapter;
	final WallpaperInfoBean info;

	WallpaperSettingClickListener(HomeWallAdapter adapter, WallpaperInfoBean info) {
		this.adapter = adapter;
		this.info = info;
	}

	@Override
	public void onClick(View view) {
		// An entry counts as the app's own when its package name equals this app's, as for the
		// two-argument WallpaperInfoBean.
		if (adapter.activity.getPackageName().equals(info.getPackageName())) {
			IntentUtils.openLiveWallpaperSetting(adapter.activity);
		} else {
			ApkInstaller.launch(adapter.activity, info.getPackageName());
		}
	}
}
