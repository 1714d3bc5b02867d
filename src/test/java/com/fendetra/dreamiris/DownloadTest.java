/*
 * Drives a feed wallpaper tile through the whole download flow. A tap on its label starts the
 * download, the label changes until it reads the uninstall string, and an installer intent for the
 * saved APK follows. The test then installs that APK into the package manager and broadcasts the
 * addition. Finally it checks the dialog, the wallpaper chooser, the report the stub server logs,
 * and that the icon then launches the new package.
 */
package com.fendetra.dreamiris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.GridView;

import com.fendetra.dreamiris.adapter.GridViewHolder;
import com.fendetra.dreamiris.dao.WallpaperInfoBean;
import com.fendetra.dreamiris.ui.FileNameUtil;
import com.fendetra.jinsewujiao.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	@Test
	public void tileDownloadsInstallsAndOpensTheApp() throws Exception {
		MainActivity main = AppHost.launch();
		GridView grid = AppHost.grid(main, R.id.mainPage);
		int position = 2;
		// Starts at 2, the first position after the own wallpaper and the ad, and passes over any
		// item with id 108.
		while (((WallpaperInfoBean) grid.getAdapter().getItem(position)).getId().equals("108")) {
			position++;
		}
		final int at = position;
		WallpaperInfoBean bean = (WallpaperInfoBean) grid.getAdapter().getItem(at);
		GridViewHolder tile = AppHost.tile(main, R.id.mainPage, at);
		List<String> labels = new ArrayList<>();
		// The label may pass through the load state between two polls, so every change is recorded
		// to prove it was shown.
		tile.settingText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) {
				labels.add(s.toString());
			}
		});
		tile.settingText.performClick();
		AppHost.runUntil(() -> main.getString(R.string.uninstall).equals(AppHost.label(main, R.id.mainPage, at)));
		assertTrue(labels.contains(main.getString(R.string.load)));

		Intent installer = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File apk = new File(installer.getData().getPath());
		assertEquals(AppHost.external("/livewallpaper365/download/wallpaper/"
			+ FileNameUtil.getFileName(bean.getDownloadUrl())), apk);

		String packageName = AppHost.install(apk.getPath());
		AppHost.packageChanged(Intent.ACTION_PACKAGE_ADDED, packageName);
		assertEquals(main.getString(R.string.star), AppHost.label(main, R.id.mainPage, at));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getWindow().findViewById(R.id.ins_dialog_confirm).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
		String report = "key=wall_" + bean.getId() + " action=1 packname=" + packageName;
		// The stub server appends each report to this log; polling gives the app's background
		// thread time to send it.
		AppHost.runUntil(() -> reports().contains(report));

		AppHost.tile(main, R.id.mainPage, at).iconImage.performClick();
		assertEquals(packageName, shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
		// Opening the installed package also finishes the main screen.
		assertTrue(main.isFinishing());
	}

	static String reports() {
		try {
			// A missing or unreadable log reads as empty, so runUntil keeps polling instead of
			// failing.
			return new String(Files.readAllBytes(Paths.get("target/stub/reports.log")), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
