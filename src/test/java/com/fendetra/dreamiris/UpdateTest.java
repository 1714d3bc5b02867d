package com.fendetra.dreamiris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.fendetra.dreamiris.ui.AppState;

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
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		MainActivity main = AppHost.launch();
		AppHost.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent installer = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(AppHost.external(AppState.updateDir + "/dreamiris-1.apk").getPath(), installer.getData().getPath());
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(progress.isShowing());
	}
}
