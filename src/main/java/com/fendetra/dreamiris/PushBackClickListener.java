/*
 * Closes the push screen on click by finishing the PushActivity it holds.
 */
package com.fendetra.dreamiris;

import android.view.View;

class PushBackClickListener implements View.OnClickListener {
	final PushActivity activity;

	PushBackClickListener(PushActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
