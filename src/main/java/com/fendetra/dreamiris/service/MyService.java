package com.fendetra.dreamiris.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service this app hands to the ad SDK (AdAgent.init) to run its work in; it offers no
 * binding of its own.
 */
public class MyService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means bindService connects no client to it.
		return null;
	}
}
