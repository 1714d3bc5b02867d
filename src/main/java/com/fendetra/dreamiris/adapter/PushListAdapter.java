/*
 * Binds the push screen's list of mixed items, wallpapers and ads, to rows built from
 * R.layout.push_list. Each bind works out the row's label from the item's download file and
 * install state, then attaches two new click listeners that act on that label later. The holder is
 * kept in the view tag and shared with those listeners, so the label they read is the one this
 * class set last.
 */
package com.fendetra.dreamiris.adapter;

import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetra.dreamiris.PushActivity;
import com.fendetra.dreamiris.dao.AdInfoBean;
import com.fendetra.dreamiris.dao.WallpaperInfoBean;
import com.fendetra.dreamiris.ui.ApkFileUtils;
import com.fendetra.dreamiris.ui.ApkInstaller;
import com.fendetra.dreamiris.ui.FileNameUtil;
import com.fendetra.dreamiris.ui.ImageLoader;
import com.fendetra.dreamiris.ui.ScreenUtil;
import com.fendetra.jinsewujiao.R;

import java.io.File;
import java.util.List;

public class PushListAdapter extends BaseAdapter {
	/**
	 * Package-visible so the click listeners can reach the activity, its package manager and its
	 * downloadHelper.
	 */
	PushActivity activity;

	/**
	 * Holds WallpaperInfoBean and AdInfoBean items; any other type gets only the shared reset and
	 * no further binding.
	 */
	private List<?> items;

	private final LayoutInflater inflater;

	public PushListAdapter(PushActivity activity, List<?> items) {
		this.activity = activity;
		this.items = items;
		inflater = LayoutInflater.from(this.activity);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		GridViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.push_list, parent, false);
			holder = new GridViewHolder();
			holder.iconImage = (ImageView) convertView
					.findViewById(R.id.push_wallpaper_icon);
			holder.infoLayout = (RelativeLayout) convertView
					.findViewById(R.id.push_wallpaper_info);
			// The info area is one third of the screen height, for example 640 px on a screen 1920
			// px tall.
			holder.infoLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ScreenUtil.screenHeight / 3));
			holder.describeText = (TextView) convertView
					.findViewById(R.id.push_wallpaper_describe);
			holder.settingText = (TextView) convertView
					.findViewById(R.id.push_wallpaper_setting);
			// The setting text is two sevenths of the screen width, multiplied before dividing in
			// int math: a width of 1000 px gives 2000 / 7 = 285 px.
			holder.settingText.setLayoutParams(new RelativeLayout.LayoutParams(
					ScreenUtil.screenWidth * 2 / 7,
					ScreenUtil.dpToPx(activity, 28.0F)));
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		// Reset before binding so that a recycled row does not keep the previous item's icon
		// background.
		holder.iconImage.setBackgroundResource(R.drawable.plus_page_click);
		holder.position = position;
		final Object obj = items.get(position);
		
		try {
			// Any exception from refresh is dropped so that the row still binds.
			activity.downloadHelper.refresh(0);
		}catch (Exception e){
		}
		if (obj instanceof WallpaperInfoBean) {
			final WallpaperInfoBean bean = (WallpaperInfoBean) obj;
			// imageKey is set before loadImage is called, so the holder carries this row's key.
			holder.imageKey = "wall_" + bean.getId();
			final String path = Environment.getExternalStorageDirectory()
					.getPath()
					+ "/livewallpaper365/download/wallpaper"
					+ File.separator
				 + FileNameUtil.getFileName(bean.getDownloadUrl());
			ImageLoader.getInstance().loadImage(bean.getIconUrl(), position, holder);
			holder.describeText.setText(bean.getDescription());
			// No file gives R.string.unload, and a file that fails isDownloaded gives
			// R.string.load. A downloaded file gives R.string.star if the package is installed,
			// otherwise R.string.uninstall.
			if (!ApkFileUtils.exists(path)) {
				holder.settingText.setText(activity.getString(R.string.unload));
			} else {
				if (ApkFileUtils.isDownloaded(activity.getPackageManager(), path)) {
					if (ApkInstaller.isInstalled(activity, bean.getPackageName())) {
						holder.settingText.setText(activity.getString(R.string.star));
					} else {
						holder.settingText.setText(activity.getString(R.string.uninstall));
					}
				} else {
					holder.settingText.setText(activity.getString(R.string.load));
				}
			}
			holder.iconImage.setOnClickListener(new PushIconClickListener(this, path, holder, bean));
			holder.settingText.setOnClickListener(new PushSettingClickListener(this, path, holder, bean));
		} else if (obj instanceof AdInfoBean) {
			final AdInfoBean aer = (AdInfoBean) obj;
			holder.imageKey = "aer_" + aer.getId();
			ImageLoader.getInstance().loadImage(aer.getIconUrl(), position, holder);
			holder.describeText.setText(aer.getDescription());
			final String path = Environment.getExternalStorageDirectory()
					.getPath()
					+ "/livewallpaper365/download/aer"
					+ File.separator
					+ FileNameUtil.getFileName(aer.getDownloadUrl());
			if (!ApkFileUtils.exists(path)) {
				holder.settingText.setText(activity.getString(R.string.unload));
			} else {
				if (ApkFileUtils.isDownloaded(activity.getPackageManager(), path)) {
					if (ApkInstaller.isInstalled(activity, aer.getPackageName())) {
						holder.settingText.setText(activity.getString(R.string.star));
					} else {
						holder.settingText.setText(activity.getString(R.string.uninstall));
					}
				} else {
					holder.settingText.setText(activity.getString(R.string.load));
				}
			}
			// Listeners are created on every bind and replace the ones from the row's previous
			// item.
			holder.settingText.setOnClickListener(new PushAerSettingClickListener(this, path, holder, aer));
			holder.iconImage.setOnClickListener(new PushAerIconClickListener(this, path, holder, aer));
		}
		
		return convertView;
	}

}
