/*
 * Adapts the list held by HomeWallActivity into grid cells, each with an icon, a description and
 * an install label. getView fills a GridViewHolder per cell. Beans with a non-null id get their
 * icon through ImageLoader, and the rest show a fixed thumbnail. Icon and label clicks go to
 * listener objects that receive this adapter and the cell's bean.
 */
package com.fendetra.dreamiris;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetra.dreamiris.adapter.GridViewHolder;
import com.fendetra.dreamiris.dao.WallpaperInfoBean;
import com.fendetra.dreamiris.ui.ImageLoader;
import com.fendetra.dreamiris.ui.ScreenUtil;
import com.fendetra.jinsewujiao.R;

class HomeWallAdapter extends BaseAdapter {
	final HomeWallActivity activity;

	private final LayoutInflater inflater;
	public HomeWallAdapter(HomeWallActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}
	@Override
	public int getCount() {
		// The count is read from the activity's live list on every call, so changes to
		// activity.items show up on the next layout.
		return activity.items.size();
	}

	@Override
	public Object getItem(int position) {
		// This always returns null, so callers must read beans from activity.items by position, as
		// getView does.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder = null;
		// A new view is inflated when nothing is recycled and also for the last position, since
		// position >= size - 1. With 5 items, position 4 always gets a fresh view. Other positions
		// reuse the holder stored in the recycled view's tag.
		if (convertView == null || position >= activity.items.size() -1) {
			convertView = inflater.inflate(R.layout.home_wall_list, parent,
				false);
			holder = new GridViewHolder();
			holder.iconImage = (ImageView) convertView.findViewById(R.id.home_wallpaper_icon);
			holder.infoLayout = (RelativeLayout) convertView
				.findViewById(R.id.home_wallpaper_info);
			// The info area is one third of the screen height. ScreenUtil must already hold the
			// screen size, or this height is 0.
			holder.infoLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, ScreenUtil.screenHeight / 3));
			holder.describeText = (TextView) convertView
				.findViewById(R.id.home_wallpaper_describe);
			holder.settingText = (TextView) convertView
				.findViewById(R.id.home_wallpaper_setting);
			holder.settingText
				.setLayoutParams(new RelativeLayout.LayoutParams(
					ScreenUtil.screenWidth * 2 / 7, ScreenUtil
						.dpToPx(activity, 28)));
			holder.settingText.setText(R.string.install);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		// The icon is reset before loading so a recycled cell does not keep the previous bean's
		// image.
		holder.iconImage.setBackgroundResource(R.drawable.plus_page_click);
		holder.position = position;

		WallpaperInfoBean info = (WallpaperInfoBean) activity.items.get(position);
		if (info.getId() != null) {
			ImageLoader.getInstance().loadImage(info.getIconUrl(), position, holder);
		} else {
			holder.iconImage.setBackgroundResource(R.drawable.thumbnail);
		}
		holder.describeText.setText(info.getDescription());
		holder.iconImage.setOnClickListener(new WallpaperIconClickListener(this, info));
		holder.settingText.setOnClickListener(new WallpaperSettingClickListener(this, info));
		return convertView;
	}
}
