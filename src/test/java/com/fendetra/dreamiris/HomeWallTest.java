/*
 * Opens My wallpapers from the push screen and checks that it lists the app's own wallpaper plus a
 * feed wallpaper installed before launch. It also checks that taps on each tile go to the right
 * place and that removing the package drops its tile.
 */
package com.fendetra.dreamiris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fendetra.jinsewujiao.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeWallTest {
	@Test
	public void myWallpapersListsOwnAndInstalledFeedWallpapers() {
		// Installed before the app starts as the only foreign wallpaper, which is why the list
		// holds exactly two tiles.
		String ocean = AppHost.install(new File("stubs/server/data/apk/wallpaper-102.apk").getAbsolutePath());
		PushActivity push = PushTest.openPush(AppHost.launch());
		push.findViewById(R.id.home_wall_icon).performClick();
		HomeWallActivity home = (HomeWallActivity) AppHost.open(shadowOf(push).getNextStartedActivity());
		assertEquals(2, AppHost.grid(home, R.id.homePage).getAdapter().getCount());
		assertEquals(home.getString(R.string.description), AppHost.tile(home, R.id.homePage, 0).describeText.getText().toString());
		assertTrue(AppHost.tile(home, R.id.homePage, 1).describeText.getText().toString().contains("Ocean"));

		AppHost.tile(home, R.id.homePage, 0).iconImage.performClick();
		assertEquals(WallPreview.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		AppHost.tile(home, R.id.homePage, 0).settingText.performClick();
		// Setting the own wallpaper goes to the guide because the no-longer flag is unset in a
		// fresh run.
		assertEquals(SetWallpaperGuidence.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		AppHost.tile(home, R.id.homePage, 1).iconImage.performClick();
		assertEquals(ocean, shadowOf(home).getNextStartedActivity().getComponent().getPackageName());

		// The removal broadcast alone must shrink the open list to the own tile.
		AppHost.packageChanged(Intent.ACTION_PACKAGE_REMOVED, ocean);
		assertEquals(1, AppHost.grid(home, R.id.homePage).getAdapter().getCount());
		home.findViewById(R.id.home_wall_back).performClick();
		assertTrue(home.isFinishing());
	}
}
