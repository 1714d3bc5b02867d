package com.fendetra.dreamiris;

import android.view.View;
import android.widget.GridView;

import com.fendetra.dreamiris.adapter.GridViewHolder;
import com.fendetra.dreamiris.dao.AdInfoBean;
import com.fendetra.dreamiris.dao.WallpaperInfoBean;
import com.fendetra.jinsewujiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: launches it as Android's launcher does, lets the splash fetch the feeds
 * from the stub server, follows it to the main screen and prints each tile. Run with the README's
 * start command; plain mvn test skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() {
		MainActivity main = AppHost.launch();
		GridView grid = AppHost.grid(main, R.id.mainPage);
		System.out.println("Main screen, " + grid.getAdapter().getCount() + " tiles:");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Object item = grid.getAdapter().getItem(i);
			// With null as the view, each call builds a fresh tile, apart from what the grid
			// shows.
			View tile = grid.getAdapter().getView(i, null, grid);
			GridViewHolder holder = (GridViewHolder) tile.getTag();
			// Only wallpaper and ad items carry a name; any other item is printed as the "推荐"
			// tile.
			String name = item instanceof WallpaperInfoBean || item instanceof AdInfoBean
				? holder.describeText.getText().toString() : "推荐";
			// Hidden labels print as empty.
			String label = holder.settingText.getVisibility() == View.VISIBLE
				? holder.settingText.getText().toString() : "";
			System.out.println("  " + (i + 1) + ". " + name + "  [" + label + "]  " + item.getClass().getSimpleName());
		}
	}
}
