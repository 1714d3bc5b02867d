/*
 * Checks the main grid against the stub server's feeds: the order and kind of tiles, the label
 * each tile's state gives, view recycling and served pictures. It checks that the first launch
 * shows the guide and posts one notification leading to the push screen. With AdSwitch 0 in the
 * manifest metadata, neither the notification nor the update check may happen. Leaving the main
 * screen must log usage and stop ManageService. Each test launches through AppHost, so the files
 * and installs made before launch set the state the grid reads.
 */
package com.fendetra.dreamiris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import java.io.File;

import com.fendetra.dreamiris.adapter.GridViewHolder;
import com.fendetra.dreamiris.app.ManageService;
import com.fendetra.dreamiris.dao.AdInfoBean;
import com.fendetra.dreamiris.dao.IconItemBean;
import com.fendetra.dreamiris.dao.WallpaperInfoBean;
import com.fendetra.jinsewujiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainGridTest {
	/**
	 * This is where the app keeps downloaded wallpaper APKs; DownloadTest expects its installer
	 * intent to point here as well.
	 */
	private static final String WALL = "/livewallpaper365/download/wallpaper";

	@Test
	public void gridShowsOwnAdDownloadedRandomAndRecommendTiles() throws Exception {
		// 102 and 103 stand side by side in the feed; 104 is still being downloaded.
		AppHost.downloaded(WALL, "wallpaper-102.apk", false);
		AppHost.downloaded(WALL, "wallpaper-103.apk", false);
		AppHost.downloaded(WALL, "wallpaper-104.apk", true);
		// Installed apps are not recommended, so only ad 204 is left to show.
		for (int id = 201; id <= 203; id++) {
			AppHost.install(new File("stubs/server/data/apk/app-" + id + ".apk").getAbsolutePath());
		}
		MainActivity main = AppHost.launch();
		GridView grid = AppHost.grid(main, R.id.mainPage);
		// Ten tiles: the own wallpaper at 0, ad 204 at 1, feed wallpapers from 2, and the
		// recommend tile last at 9.
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals(main.getPackageName(), ((WallpaperInfoBean) grid.getAdapter().getItem(0)).getPackageName());
		assertEquals("204", ((AdInfoBean) grid.getAdapter().getItem(1)).getId());
		String[] ids = { "102", "103", "104" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(ids[i], ((WallpaperInfoBean) grid.getAdapter().getItem(2 + i)).getId());
		}
		assertTrue(grid.getAdapter().getItem(9) instanceof IconItemBean);
		// Labels follow file state: 102 and 103, whole on disk, show uninstall, while 104, cut in
		// half, shows load.
		String[] labels = { "install", "unload", "uninstall", "uninstall", "load", "unload" };
		int[] res = { R.string.install, R.string.unload, R.string.uninstall, R.string.uninstall, R.string.load, R.string.unload };
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], main.getString(res[i]), AppHost.label(main, R.id.mainPage, i));
		}
		// The recommend tile has no label to show, yet INVISIBLE keeps its space in the layout.
		assertEquals(View.INVISIBLE, AppHost.tile(main, R.id.mainPage, 9).settingText.getVisibility());
		// The "推荐" tile's view, recycled for the ad, shows the ad's name and label again.
		View recommend = grid.getAdapter().getView(9, null, grid);
		GridViewHolder ad = (GridViewHolder) grid.getAdapter().getView(1, recommend, grid).getTag();
		assertEquals(View.VISIBLE, ad.describeText.getVisibility());
		assertEquals(View.VISIBLE, ad.settingText.getVisibility());
		// Waits for ImageLoader to set the 48-pixel picture the stub server serves for the ad.
		AppHost.runUntil(() -> AppHost.showsServedPicture(main, R.id.mainPage, 1));

		AppHost.tile(main, R.id.mainPage, 9).iconImage.performClick();
		assertEquals(PushActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstLaunchShowsGuideAndNotificationOnce() {
		MainActivity main = AppHost.launch();
		AppHost.runUntil(() -> main.guideLayout.getVisibility() == View.VISIBLE);
		main.guideLayout.performClick();
		assertEquals(View.GONE, main.guideLayout.getVisibility());

		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(PushActivity.class.getName(), opens.getComponent().getClassName());

		main.finish();
		MainActivity again = AppHost.launch();
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		// Gives any delayed guide time to appear before asserting that it stays hidden on the
		// second launch.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertFalse(again.guideLayout.getVisibility() == View.VISIBLE);
	}

	@Test
	public void switchOffPostsNoNotificationAndChecksNoUpdate() {
		Context app = AppHost.app();
		// Turned off in the installed package's metadata before launch, so the app reads 0 when it
		// starts.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
			.applicationInfo.metaData.putInt("AdSwitch", 0);
		MainActivity main = AppHost.launch();
		// Lets timed main-thread work run for two seconds before the absence of both the
		// notification and the update log is checked.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
		assertTrue(ShadowLog.getLogsForTag("UpdateAPKTool").isEmpty());
	}

	@Test
	public void leavingReportsUsageAndStopsDownloadService() {
		MainActivity main = AppHost.launch();
		AppHost.runUntil(() -> ShadowLog.getLogsForTag("UpdateAPKTool").size() > 0);
		// The first update-check log must be this exact message, and neither a dialog nor a
		// started activity may follow it.
		assertEquals("已经是最新版本，不需要更新！", ShadowLog.getLogsForTag("UpdateAPKTool").get(0).msg);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(main).getNextStartedActivity());
		AppHost.destroy(main);
		// Destroying the activity is what logs the usage line and stops the service.
		assertTrue(ShadowLog.getLogsForTag("AdAgent").stream().anyMatch(l -> l.msg.startsWith("usage ")));
		Intent stopped = shadowOf(main).getNextStoppedService();
		assertEquals(new ComponentName(main, ManageService.class), stopped.getComponent());
	}
}
