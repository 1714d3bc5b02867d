/*
 * Robolectric tests for the recommendation screen. Each test launches the main screen and opens
 * the push screen through the last tile of the main grid. It then checks the push grid's tiles and
 * labels, and what a click starts. The first test seeds three wallpaper APKs as already downloaded
 * before launch, then downloads the ad tile and reports its package as installed. The second test
 * clicks a tile whose APK the server lacks.
 */
package com.fendetra.dreamiris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.fendetra.jinsewujiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Clicks the icon of the last main-grid tile (index count - 1) and turns the activity that
	 * click started into a running PushActivity; the cast fails if that tile starts some other
	 * screen.
	 */
	static PushActivity openPush(MainActivity main) {
		GridView grid = AppHost.grid(main, R.id.mainPage);
		AppHost.tile(main, R.id.mainPage, grid.getAdapter().getCount() - 1).iconImage.performClick();
		return (PushActivity) AppHost.open(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void recommendationsPlaceAdsEverySixthAndDownloadTheFirstTile() throws Exception {
		// Downloaded ones come first in feed order, 302 and 303 side by side.
		for (String id : new String[] { "302", "303", "310" }) {
			AppHost.downloaded("/livewallpaper365/download/wallpaper", "wallpaper-" + id + ".apk", false);
		}
		PushActivity push = openPush(AppHost.launch());
		// 14 tiles in all; with an ad wherever index % 6 == 0, indices 0, 6 and 12 are ads and the
		// other 11 are wallpapers.
		assertEquals(14, AppHost.grid(push, R.id.pushPage).getAdapter().getCount());
		for (int i = 0; i < 14; i++) {
			assertEquals("tile " + i, i % 6 == 0, AppHost.tile(push, R.id.pushPage, i).imageKey.startsWith("aer_"));
		}
		// The three seeded wallpapers fill indices 1 to 3 with the uninstall label, and 304
		// follows at index 4 as the first one not on disk, labelled unload.
		String[] keys = { "wall_302", "wall_303", "wall_310", "wall_304" };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(keys[i], AppHost.tile(push, R.id.pushPage, 1 + i).imageKey);
			assertEquals(push.getString(i < 3 ? R.string.uninstall : R.string.unload), AppHost.label(push, R.id.pushPage, 1 + i));
		}
		// The ad tile is clicked only after its picture has arrived, so the test does not race the
		// image load.
		AppHost.runUntil(() -> AppHost.showsServedPicture(push, R.id.pushPage, 0));

		// Clicking the ad tile's setting text downloads its APK; once done, the label turns to
		// uninstall and an install intent is started for a file under the aer download folder.
		AppHost.tile(push, R.id.pushPage, 0).settingText.performClick();
		AppHost.runUntil(() -> push.getString(R.string.uninstall).equals(AppHost.label(push, R.id.pushPage, 0)));
		String installed = shadowOf(push).getNextStartedActivity().getData().getPath();
		assertTrue(installed, installed.startsWith(AppHost.external("/livewallpaper365/download/aer/").getPath()));
		// An installed app is marked, but only a wallpaper offers to be set.
		AppHost.packageChanged(Intent.ACTION_PACKAGE_ADDED, AppHost.install(installed));
		// After the package-added broadcast the ad tile shows the star label, and no dialog has
		// been opened.
		assertEquals(push.getString(R.string.star), AppHost.label(push, R.id.pushPage, 0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void missingPackageOnServerToastsFailure() {
		PushActivity push = openPush(AppHost.launch());
		// With nothing seeded, index 13 is the last tile, wall_312, the one whose APK the server
		// cannot serve.
		assertEquals("wall_312", AppHost.tile(push, R.id.pushPage, 13).imageKey);
		AppHost.tile(push, R.id.pushPage, 13).iconImage.performClick();
		// The failed download is reported by toast, and the tile's label has to come back to
		// unload rather than stay in a downloading state.
		assertEquals(push.getString(R.string.faile_load), AppHost.toastText());
		AppHost.runUntil(() -> push.getString(R.string.unload).equals(AppHost.label(push, R.id.pushPage, 13)));

		// The back icon finishes the push screen.
		push.findViewById(R.id.push_back_icon).performClick();
		assertTrue(push.isFinishing());
	}
}
