/*
 * In the wallpaper list, a click opens the push screen, PushActivity; the clicked view is not
 * read, so each tile using it opens that same screen.
 */
package com.fendetra.dreamiris.adapter;

import android.view.View;

import com.fendetra.dreamiris.PushActivity;
import com.fendetra.dreamiris.ui.IntentUtils;

class IconItemClickListener implements View.OnClickListener{
	final WallpaperListAdapter adapter;

	IconItemClickListener(WallpaperListAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void onClick(final View view){
		IntentUtils.startActivity(adapter.activity, PushActivity.class);
	}
}
