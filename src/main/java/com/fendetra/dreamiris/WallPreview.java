/*
 * Previews a wallpaper on a SurfaceView. A WallpaperRenderer is built each time the surface is
 * created and driven through the shared handler, and it is stopped with its pending callbacks
 * removed when the surface goes away or the activity pauses. Because onPause calls finish(), the
 * preview never resumes.
 */
package com.fendetra.dreamiris;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendetra.dreamiris.ui.ActivityRegistry;
import com.fendetra.dreamiris.ui.WallpaperRenderer;
import com.fendetra.jinsewujiao.R;

public class WallPreview extends Activity implements SurfaceHolder.Callback {
	private SurfaceView previewSurface;
	private WallpaperRenderer renderer;
	private SurfaceHolder surfaceHolder;
	
	private TextView setButton;
	private LinearLayout backLayout;
	private ImageView backIcon;
	/**
	 * This handler is passed to the renderer, and removeCallbacks(renderer) clears the renderer's
	 * pending posts from it.
	 */
	private final Handler handler = new Handler();

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.preview);
		ActivityRegistry.getInstance().register(this);
		setButton = (TextView) findViewById(R.id.preview_set);
		previewSurface = (SurfaceView) findViewById(R.id.wall_preview);
		backLayout = (LinearLayout) findViewById(R.id.preview_back);
		setButton.setOnClickListener(new PreviewSetClickListener(this));
		backLayout.setOnClickListener(new PreviewBackClickListener(this));
		backIcon = (ImageView) findViewById(R.id.preview_back_icon);
		backIcon.setOnClickListener(new PreviewBackClickListener(this));
		surfaceHolder = previewSurface.getHolder();
		surfaceHolder.addCallback(this);
	}
	@Override
	protected void onPause() {
		// The renderer is stopped first, since it may be null if no surface was ever created.
		if (renderer != null)
			renderer.setRunning(false);
		super.onPause();
		handler.removeCallbacks(renderer);
		// Any pause ends the preview instead of keeping it for a later resume.
		finish();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
		int height) {
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new renderer replaces any earlier one whenever a surface is created.
		renderer = new WallpaperRenderer(getApplicationContext(), holder,
			handler);
		renderer.setRunning(true);
		renderer.drawAndSchedule();
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// This relies on surfaceCreated having set the renderer for this surface.
		renderer.setRunning(false);
		handler.removeCallbacks(renderer);
	}
}
