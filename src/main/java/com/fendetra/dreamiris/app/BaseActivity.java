package com.fendetra.dreamiris.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * An activity connected to ManageService: downloadHelper starts downloads and has the running
 * ones' states sent again, once the connection is made.
 */
public class BaseActivity extends Activity {
	public ManageService downloadHelper;
	private final ManageConnection connection = new ManageConnection(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// BIND_AUTO_CREATE starts the service when needed; downloadHelper stays null until
		// ManageConnection reports the connection, so check it before use.
		bindService(new Intent(this, ManageService.class), connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		unbindService(connection);
		// Cleared so nothing calls the service after unbinding.
		downloadHelper = null;
		super.onDestroy();
	}
}
