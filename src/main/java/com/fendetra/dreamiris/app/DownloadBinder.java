/*
 * Carries the ManageService instance to in-process clients, where ManageConnection reads it.
 */
package com.fendetra.dreamiris.app;

import android.os.Binder;

class DownloadBinder extends Binder {
	final ManageService service;

	DownloadBinder(ManageService service) {
		this.service = service;
	}
}
