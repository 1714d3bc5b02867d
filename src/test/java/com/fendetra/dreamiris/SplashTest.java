/*
 * Robolectric tests of app start-up. When the content server is reachable, a launch registers a
 * user id and caches both feeds. When HTTPS traffic cannot get out, the launch still reaches the
 * main screen, shows a toast and stores nothing.
 */
package com.fendetra.dreamiris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.fendetra.dreamiris.ui.ApkFileUtils;
import com.fendetra.jinsewujiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	@Test
	public void splashRegistersCachesFeedsAndOpensMainScreen() {
		MainActivity main = AppHost.launch();
		SharedPreferences prefs = main.getSharedPreferences("setinfo", 0);
		// The stored user id must be a decimal number with no leading zero; the default "0" fails
		// this match, so the check also proves registration wrote a value.
		assertTrue(prefs.getString("userid", "0").matches("[1-9][0-9]*"));
		assertEquals(prefs.getString("userid", null), main.userId);
		// The default 0 would show isOne was never written; the launch must leave it at 2.
		assertEquals(2, prefs.getInt("isOne", 0));
		// The acer cache must hold the ad feed JSON with an aer key, and the wallpaper cache a
		// JSON array.
		assertTrue(ApkFileUtils.readCache(main, "acer").contains("\"aer\""));
		assertTrue(ApkFileUtils.readCache(main, "wallpaper").startsWith("["));
	}

	@Test
	public void unreachableServerToastsAndStillOpensMainScreen() {
		// Every HTTPS request goes through a proxy that nothing listens on.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "9");
		try {
			MainActivity main = AppHost.launch();
			assertNotNull(main);
			// The wallpaper_intent text is the toast shown on failure, and neither a user id nor
			// the acer cache may be left behind.
			assertEquals(main.getString(R.string.wallpaper_intent), ShadowToast.getTextOfLatestToast());
			assertNull(main.getSharedPreferences("setinfo", 0).getString("userid", null));
			assertNull(ApkFileUtils.readCache(main, "acer"));
		} finally {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
	}
}
