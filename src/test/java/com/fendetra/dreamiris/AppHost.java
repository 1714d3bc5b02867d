package com.fendetra.dreamiris;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.fendetra.dreamiris.app.ManageService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What Android does for the app here: starts it from the launcher, runs the real ManageService
 * for bindService, and lets the main thread run while the app's own threads reach the stub server.
 */
final class AppHost {
	static ManageService service;

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Binds every bindService of the app to one real ManageService. */
	static void startManageService() {
		service = Robolectric.buildService(ManageService.class).create().get();
		shadowOf(app()).setComponentNameAndServiceForBindService(
			new ComponentName(app(), ManageService.class), service.onBind(null));
	}

	/** Runs the main thread (and its clock) until done holds, failing after 20 s. */
	static void runUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts the app as the launcher does and follows the splash to the main screen. */
	static MainActivity launch() {
		startManageService();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
			.setComponent(new ComponentName(app(), IndexActivity.class));
		IndexActivity splash = Robolectric.buildActivity(IndexActivity.class, launcher).setup().get();
		runUntil(splash::isFinishing);
		Intent next = shadowOf(splash).getNextStartedActivity();
		return (MainActivity) open(next);
	}

	/** Opens the activity an intent names, as Android would. */
	static android.app.Activity open(Intent intent) {
		try {
			Class<? extends android.app.Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(android.app.Activity.class);
			android.app.Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static GridView grid(android.app.Activity activity, int id) {
		return (GridView) activity.findViewById(id);
	}
}
