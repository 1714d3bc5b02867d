/*
 * On the push screen, a click opens the home-wall screen, HomeWallActivity, through
 * IntentUtils.startActivity.
 */
package com.fendetra.dreamiris;

import android.view.View;

import com.fendetra.dreamiris.ui.IntentUtils;

class HomeWallClickListener implements View.OnClickListener {
	final PushActivity activity;

	HomeWallClickListener(PushActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		IntentUtils.startActivity(activity, HomeWallActivity.class);
	}
}
