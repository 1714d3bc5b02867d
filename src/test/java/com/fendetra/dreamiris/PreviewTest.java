/*
 * Checks the own wallpaper's preview and the setting guide. A SurfaceHolder backed by a
 * screen-sized bitmap lets the preview draw without a real surface, so the test can sample a pixel
 * before and after the frame delay from R.string.ftps. The guide test checks that next and
 * no-longer both open the system chooser. It also checks that afterwards the setting label on the
 * main screen skips the guide through IntentUtils.openLiveWallpaperSetting.
 */
package com.fendetra.dreamiris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.fendetra.dreamiris.ui.ScreenUtil;
import com.fendetra.jinsewujiao.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
	/** A surface that draws into a bitmap. */
	static class BitmapHolder implements SurfaceHolder {
		/**
		 * Sized from ScreenUtil, so it must be built after launch has filled those fields; a zero
		 * size makes createBitmap throw.
		 */
		final Bitmap bitmap = Bitmap.createBitmap(ScreenUtil.screenWidth, ScreenUtil.screenHeight, Bitmap.Config.ARGB_8888);
		/**
		 * Each lock gives a fresh canvas on the same bitmap, so every drawn frame lands in it and
		 * stays after unlock, which does nothing.
		 */
		public Canvas lockCanvas() { return new Canvas(bitmap); }
		public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		public void unlockCanvasAndPost(Canvas canvas) {}
		public void addCallback(Callback callback) {}
		public void removeCallback(Callback callback) {}
		public boolean isCreating() { return false; }
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
		public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
		public Surface getSurface() { return null; }
	}

	@Test
	public void ownIconPreviewsChangingFramesAndSetOpensGuide() {
		MainActivity main = AppHost.launch();
		// Left before its surface is made, the preview just closes.
		AppHost.tile(main, R.id.mainPage, 0).iconImage.performClick();
		AppHost.destroy(AppHost.open(shadowOf(main).getNextStartedActivity()));
		AppHost.tile(main, R.id.mainPage, 0).iconImage.performClick();
		WallPreview preview = (WallPreview) AppHost.open(shadowOf(main).getNextStartedActivity());
		BitmapHolder surface = new BitmapHolder();
		preview.surfaceCreated(surface);
		// Pixel (1, 1) of the first frame, compared later; the frames must differ at that point
		// for the check to show a change.
		int first = surface.bitmap.getPixel(1, 1);
		// The resource holds the frame delay in milliseconds as a decimal string.
		int delay = Integer.parseInt(preview.getString(R.string.ftps));
		// The counter steps after the second draw, so the next frame shows two delays later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * delay));
		assertNotEquals(first, surface.bitmap.getPixel(1, 1));

		preview.findViewById(R.id.preview_set).performClick();
		assertEquals(SetWallpaperGuidence.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
		preview.findViewById(R.id.preview_back_icon).performClick();
		assertTrue(preview.isFinishing());
	}

	@Test
	public void guideOpensChooserAndNoLongerSkipsIt() {
		MainActivity main = AppHost.launch();
		AppHost.tile(main, R.id.mainPage, 0).settingText.performClick();
		SetWallpaperGuidence guide = (SetWallpaperGuidence) AppHost.open(shadowOf(main).getNextStartedActivity());
		guide.findViewById(R.id.next).performClick();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(guide).getNextStartedActivity().getAction());
		guide.findViewById(R.id.no_long).performClick();
		// Choosing no-longer also opens the chooser and sets the flag that the next label tap
		// reads.
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(guide).getNextStartedActivity().getAction());

		AppHost.tile(main, R.id.mainPage, 0).settingText.performClick();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
	}
}
