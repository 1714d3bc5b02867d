/*
 * Robolectric tests of the self-update check run at start-up. The first test forces the installed
 * versionCode to 0, so the server's version counts as newer. The new APK is then downloaded and
 * handed to the installer. The second test makes the server list a version whose APK is absent and
 * expects a failure toast with no installer started.
 */
package com.fendetra.dreamiris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.fendetra.dreamiris.ui.AppState;
import com.fendetra.jinsewujiao.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Test
	public void newerVersionIsDownloadedAndHandedToInstaller() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// With versionCode 0, any version the server lists counts as newer, so the launch begins
		// an update.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		MainActivity main = AppHost.launch();
		// The download runs in the background, and the started installer activity is the signal
		// that it has finished.
		AppHost.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent installer = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		// The installer must be given the file saved under AppState.updateDir on external storage.
		assertEquals(AppHost.external(AppState.updateDir + "/dreamiris-1.apk").getPath(), installer.getData().getPath());
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		// The progress dialog must be dismissed once the download ends.
		assertFalse(progress.isShowing());
	}

	@Test
	public void missingUpdateDownloadToastsFailure() throws Exception {
		// The server holds version 2, whose APK it does not have.
		Path update = Paths.get("target/stub/update.json");
		Files.writeString(update, "{\"com.fendetra.jinsewujiao\": {\"versioncode\": \"2\", "
			+ "\"url\": \"https://admin.content.example/apk/dreamiris-2.apk\"}}");
		try {
			MainActivity main = AppHost.launch();
			// The failed download gives the faile_load toast and closes the progress dialog, and
			// no installer is started.
			assertEquals(main.getString(R.string.faile_load), AppHost.toastText());
			assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			assertNull(shadowOf(main).getNextStartedActivity());
		} finally {
			// Deleting the file in finally restores the server's default update data for the tests
			// that follow.
			Files.delete(update);
		}
	}
}
