/*
 * Hides the main screen's first-launch guide on click by setting the activity's guideLayout to
 * GONE.
 */
package com.fendetra.dreamiris;

import android.view.View;

class GuideDismissListener implements View.OnClickListener {
	final MainActivity activity;

	GuideDismissListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.guideLayout.setVisibility(View.GONE);
	}
}
