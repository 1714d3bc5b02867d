/*
 * Shows a guide screen over a faint background, with three images and two buttons whose sizes come
 * from ScreenUtil's screen dimensions. The next and skip listeners receive this activity, so they
 * can reach prefs and call openWallpaperChooser. ScreenUtil must be initialised before onCreate,
 * or every computed size is 0.
 */
package com.fendetra.dreamiris;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendetra.dreamiris.ui.ActivityRegistry;
import com.fendetra.dreamiris.ui.ScreenUtil;
import com.fendetra.jinsewujiao.R;

/**
 * 引导用户怎么设置动态壁纸Activity
 */
public class SetWallpaperGuidence extends Activity {
	/** The "no longer" choice in "setinfo": the setting then opens the chooser at once. */
	public static final String NO_LONG = "no_long";
	private Button nextButton;
	private Button noLongButton;
	SharedPreferences prefs;
	private ImageView guideImage1;
	private ImageView guideImage2;
	private ImageView guideImage3;
	private LinearLayout guideLayout;
	/**
	 * Opens the system live wallpaper chooser with request code 0, in a new task.
	 */
	final void openWallpaperChooser() {

		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		startActivityForResult(intent, 0);

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_wallpaper_guide);
		ActivityRegistry.getInstance().register(this);
		prefs = getSharedPreferences("setinfo", MODE_PRIVATE);
		guideLayout = (LinearLayout) findViewById(R.id.set_guide_lay);
		// An alpha of 50 on the 0 to 255 scale leaves the background about one fifth opaque.
		guideLayout.getBackground().setAlpha(50);
		guideImage1 = (ImageView) findViewById(R.id.setting_guide_image1);
		// The first image is a sixth of the screen height wide and a quarter of it tall. A 1920 px
		// height gives 320 by 480.
		guideImage1.setLayoutParams(new LinearLayout.LayoutParams(
			ScreenUtil.screenHeight / 6, ScreenUtil.screenHeight / 4));
		guideImage2 = (ImageView) findViewById(R.id.setting_guide_image2);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			ScreenUtil.screenWidth / 2, ScreenUtil.screenWidth / 8);
		guideImage2.setLayoutParams(params);
		guideImage3 = (ImageView) findViewById(R.id.setting_guide_image3);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		// The top margin is the dimension resource plus a sixteenth of the screen width. A 1080 px
		// width adds 67 px.
		params2.setMargins(0, getResources()
			.getDimensionPixelSize(R.dimen.setting_guide_image2_mar_top)
						+ ScreenUtil.screenWidth / 16, 0, 0);
		guideImage3.setLayoutParams(params2);
		nextButton = (Button) findViewById(R.id.next);
		noLongButton = (Button) findViewById(R.id.no_long);
		// Each button is a third of the width by a ninth of it. A 1080 px width gives 360 by 120.
		nextButton.setLayoutParams(new LinearLayout.LayoutParams(
			ScreenUtil.screenWidth / 3, ScreenUtil.screenWidth / 9));
		noLongButton.setLayoutParams(new LinearLayout.LayoutParams(
			ScreenUtil.screenWidth / 3, ScreenUtil.screenWidth / 9));
		nextButton.setOnClickListener(new GuideNextClickListener(this));
		noLongButton.setOnClickListener(new GuideSkipClickListener(this));
	}
}
