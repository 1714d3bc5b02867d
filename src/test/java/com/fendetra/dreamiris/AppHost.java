package com.fendetra.dreamiris;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.fendetra.dreamiris.adapter.GridViewHolder;

import com.fendetra.dreamiris.app.ManageService;
import com.fendetra.jinsewujiao.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * What Android does for the app here: starts it from the launcher, runs the real ManageService
 * for bindService, and lets the main thread run while the app's own threads reach the stub server.
 */
final class AppHost {
	/**
	 * Set by startManageService, and shared by every bind the app makes.
	 */
	static ManageService service;
	/**
	 * Keeps each controller so destroy can run the rest of its lifecycle.
	 */
	static final Map<android.app.Activity, ActivityController<?>> controllers = new HashMap<>();

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Binds every bindService of the app to one real ManageService. */
	static void startManageService() {
		// The binder from onBind(null) is handed to every bindService for this component.
		service = Robolectric.buildService(ManageService.class).create().get();
		shadowOf(app()).setComponentNameAndServiceForBindService(
			new ComponentName(app(), ManageService.class), service.onBind(null));
	}

	/** Runs the main thread (and its clock) until done holds, failing after 20 s. */
	static void runUntil(BooleanSupplier done) {
		// A wall-clock limit, since the looper's clock is moved on by hand.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Moves the looper clock so delayed posts run. The sleep gives the app's own threads
			// real time to reach the stub server.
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
		// Marks external storage as present, which the app needs for its download and picture
		// folders.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Must come before any activity opens, as activities bind on start.
		startManageService();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
			.setComponent(new ComponentName(app(), IndexActivity.class));
		IndexActivity splash = (IndexActivity) open(launcher);
		// The splash finishes after starting the main screen, which is then its next started
		// activity.
		runUntil(splash::isFinishing);
		Intent next = shadowOf(splash).getNextStartedActivity();
		return (MainActivity) open(next);
	}

	/** Leaves an activity as Android does when it is finished. */
	static void destroy(android.app.Activity activity) {
		// Only for activities opened by open; others have no controller here.
		controllers.remove(activity).pause().stop().destroy();
	}

	/** Opens the activity an intent names, as Android would. */
	static android.app.Activity open(Intent intent) {
		try {
			Class<? extends android.app.Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(android.app.Activity.class);
			// setup runs create, start and resume; the idle runs what those posted.
			ActivityController<? extends android.app.Activity> controller = Robolectric.buildActivity(type, intent).setup();
			controllers.put(controller.get(), controller);
			shadowOf(Looper.getMainLooper()).idle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Installs the package at path as Android's installer would: the package, its launcher, its
	 * live-wallpaper service and its resources.
	 */
	static String install(String path) {
		PackageManager pm = app().getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES
			| PackageManager.GET_SERVICES | PackageManager.GET_META_DATA);
		// Points the installed package at the APK file on disk.
		info.applicationInfo.sourceDir = path;
		shadowOf(pm).installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		// The first activity in the archive is taken as its launcher entry.
		launcher.activityInfo = info.activities[0];
		shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
			.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(info.packageName), launcher);
		// Only a package with a service is treated as a live wallpaper, and its first service is
		// the wallpaper.
		if (info.services != null) {
			ResolveInfo wallpaper = new ResolveInfo();
			wallpaper.serviceInfo = info.services[0];
			shadowOf(pm).addResolveInfoForIntent(new Intent(WallpaperService.SERVICE_INTERFACE), wallpaper);
			try {
				// addAssetPath is hidden, so it is called by reflection. The package's resources
				// are registered under its name so the app can read them.
				AssetManager assets = AssetManager.class.newInstance();
				AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, path);
				ShadowPackageManager.resources.put(info.packageName, new Resources(assets,
					app().getResources().getDisplayMetrics(), app().getResources().getConfiguration()));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		return info.packageName;
	}

	/** Tells the app's receivers that a package was added or removed. */
	static void packageChanged(String action, String packageName) {
		// The data is "package:<name>", the form Android's package broadcasts use.
		app().sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static GridView grid(android.app.Activity activity, int id) {
		return (GridView) activity.findViewById(id);
	}

	/** The tile that the grid shows for position. */
	static GridViewHolder tile(android.app.Activity activity, int gridId, int position) {
		GridView grid = grid(activity, gridId);
		// Only on-screen tiles have views, so the grid scrolls first and lets layout run.
		if (position < grid.getFirstVisiblePosition() || position > grid.getLastVisiblePosition()) {
			grid.setSelection(position);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// Child indexes count from the first visible position.
		return (GridViewHolder) grid.getChildAt(position - grid.getFirstVisiblePosition()).getTag();
	}

	static String label(android.app.Activity activity, int gridId, int position) {
		return tile(activity, gridId, position).settingText.getText().toString();
	}

	/** Whether the tile shows a picture from the stub server (48x48), not the 96x128 placeholder. */
	static boolean showsServedPicture(android.app.Activity activity, int gridId, int position) {
		Drawable background = tile(activity, gridId, position).iconImage.getBackground();
		// Width 48 tells served pictures from the placeholder.
		return background instanceof BitmapDrawable && ((BitmapDrawable) background).getBitmap().getWidth() == 48;
	}

	/** The text of the app's own toast (ToastHelper), once one shows. */
	static String toastText() {
		runUntil(() -> ShadowToast.getLatestToast() != null);
		// The app's toast uses its own layout, so the text is read from R.id.toast_des.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_des)).getText().toString();
	}

	/** A file the app keeps under external storage, such as "/livewallpaper365/download/aer/x.apk". */
	static File external(String path) {
		return new File(Environment.getExternalStorageDirectory().getPath() + path);
	}

	/** Puts a whole (or, with partial, a cut) copy of a served APK where the app downloads it. */
	static void downloaded(String dir, String apk, boolean partial) throws Exception {
		// The path is relative to the working directory.
		byte[] data = Files.readAllBytes(Paths.get("stubs/server/data/apk", apk));
		File file = external(dir + "/" + apk);
		file.getParentFile().mkdirs();
		// With partial set, a 1000-byte APK is written as its first 500 bytes.
		Files.write(file.toPath(), partial ? Arrays.copyOf(data, data.length / 2) : data);
	}
}
