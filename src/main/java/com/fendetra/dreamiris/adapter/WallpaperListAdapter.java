/*
 * Binds the main screen's mixed list of icon items, wallpapers and ads to rows built from
 * R.layout.wallpaper_list. Each bind resets the shared row parts, then branches on the item's type
 * to set visibility, text, icon and two click listeners that read the holder when tapped.
 * Wallpaper rows for this app's own package get a fixed label, while other wallpapers and ads get
 * a label worked out from their download file and install state. A wallpaper bind can also record
 * the icon size in AppState.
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

import com.fendetra.dreamiris.MainActivity;
import com.fendetra.dreamiris.dao.AdInfoBean;
import com.fendetra.dreamiris.dao.IconItemBean;
import com.fendetra.dreamiris.dao.WallpaperInfoBean;
import com.fendetra.dreamiris.ui.ApkFileUtils;
import com.fendetra.dreamiris.ui.ApkInstaller;
import com.fendetra.dreamiris.ui.AppState;
import com.fendetra.dreamiris.ui.FileNameUtil;
import com.fendetra.dreamiris.ui.ImageLoader;
import com.fendetra.dreamiris.ui.ScreenUtil;
import com.fendetra.jinsewujiao.R;

import java.io.File;
import java.util.List;

public class WallpaperListAdapter extends BaseAdapter {
	/**
	 * Package-visible so the click listeners can reach the activity, its package manager and its
	 * downloadHelper.
	 */
	MainActivity activity;

	private List<?> items;

	private final LayoutInflater inflater;

	public WallpaperListAdapter(MainActivity activity, List<?> items) {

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
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final GridViewHolder holder;
		// the last item is never recycled, it always gets a fresh view
		if (convertView == null || position >= items.size() - 1) {
			// A fresh holder replaces the tag, so the new view does not share a holder with any
			// earlier row.
			convertView = inflater.inflate(R.layout.wallpaper_list, parent,
					false);
			holder = new GridViewHolder();
			holder.iconImage = (ImageView) convertView.findViewById(R.id.wallpaper_icon);
			holder.infoLayout = (RelativeLayout) convertView.findViewById(R.id.main_wallpaper_info);
			// Row height is one third of the screen height. The setting text is screenWidth * 2 /
			// 7 wide, so a width of 1000 px gives 285 px.
			holder.infoLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ScreenUtil.screenHeight/3));
			holder.describeText = (TextView) convertView.findViewById(R.id.wallpaper_describe);
			holder.settingText = (TextView) convertView.findViewById(R.id.wallpaper_setting);
			holder.settingText.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtil.screenWidth * 2 / 7, ScreenUtil.dpToPx(activity,28.0F)));
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		// Default background, which an IconItemBean's own resource overwrites below.
		holder.iconImage.setBackgroundResource(R.drawable.plus_page_click);
		holder.position = position;
		final Object obj = items.get(position);
		
		try {
			activity.downloadHelper.refresh(0);
		}catch (Exception e){
		}
		if (obj instanceof IconItemBean) {
			// INVISIBLE rather than GONE keeps the space of these texts in the layout.
			holder.describeText.setVisibility(View.INVISIBLE);
			holder.settingText.setVisibility(View.INVISIBLE);
			IconItemBean iconItemBean = (IconItemBean) obj;
			holder.iconImage.setBackgroundResource(iconItemBean.getResId());
			holder.iconImage.setOnClickListener(new IconItemClickListener(this));
		} else if (obj instanceof WallpaperInfoBean) {
			// Visibility is set back because a recycled row may have been hidden by an
			// IconItemBean bind.
			holder.iconImage.setVisibility(View.VISIBLE);
			holder.describeText.setVisibility(View.VISIBLE);
			holder.settingText.setVisibility(View.VISIBLE);
			final WallpaperInfoBean bean = (WallpaperInfoBean) obj;
			holder.imageKey = "wall_" + bean.getId();
			final String path = Environment.getExternalStorageDirectory()
					.getPath()
					+ "/livewallpaper365/download/wallpaper"
					+ File.separator
					+ FileNameUtil.getFileName(bean.getDownloadUrl());

			// With a null id, string concatenation makes the key wall_null, and a local thumbnail
			// is shown instead of a loaded icon.
			if (bean.getId() != null) {
				ImageLoader.getInstance().loadImage(bean.getIconUrl(), position, holder);
			}else{
				holder.iconImage.setBackgroundResource(R.drawable.thumbnail);
			}
			// When measureState is 1, the icon's current size is stored once. If the view is not
			// laid out yet, getWidth returns 0, the zero check stays true, and a later bind tries
			// again.
			if(AppState.measureState==1){
				if(AppState.iconWidth==0||AppState.iconHeight==0){
					AppState.iconWidth=holder.iconImage.getWidth();
					AppState.iconHeight=holder.iconImage.getHeight();
				}
			}
			holder.describeText.setText(bean.getDescription());
			// This app's own package gets R.string.install with no file check. Other packages
			// follow the same unload, load, star or uninstall rules as the ad branch.
			if (activity.getPackageName().equals(bean.getPackageName())) {
				holder.settingText.setText(activity.getString(R.string.install));
			}else if (!ApkFileUtils.exists(path)) {
				holder.settingText.setText(activity.getString(R.string.unload));
			} else {
				if(ApkFileUtils.isDownloaded(activity.getPackageManager(), path)){
					if (ApkInstaller.isInstalled(activity, bean.getPackageName())) {
						holder.settingText.setText(activity.getString(R.string.star));
					} else {
						holder.settingText.setText(activity.getString(R.string.uninstall));
					}
				}else{
					holder.settingText.setText(activity.getString(R.string.load));
				}
			}
			holder.iconImage.setOnClickListener(new WallpaperIconClickListener(this, bean, path, holder));
			holder.settingText.setOnClickListener(new WallpaperSettingClickListener(this, bean, path, holder));

		} else if (obj instanceof AdInfoBean) {
			holder.describeText.setVisibility(View.VISIBLE);
			holder.settingText.setVisibility(View.VISIBLE);
			final AdInfoBean aer = (AdInfoBean) obj;
			holder.imageKey = "aer_" + aer.getId();
			ImageLoader.getInstance().loadImage(aer.getIconUrl(), position, holder);
			holder.describeText.setText(aer.getDescription());
			final String path = Environment.getExternalStorageDirectory()
					.getPath()
					+ "/livewallpaper365/download/aer"
					+ File.separator
					+ FileNameUtil.getFileName(aer.getDownloadUrl());
			// No file gives R.string.unload, and a file that fails isDownloaded gives
			// R.string.load. Otherwise the label is R.string.star if the package is installed,
			// else R.string.uninstall.
			if (!ApkFileUtils.exists(path)) {
				holder.settingText.setText(activity.getString(R.string.unload));
			} else {
				if(ApkFileUtils.isDownloaded(activity.getPackageManager(), path)){
					if (ApkInstaller.isInstalled(activity, aer.getPackageName())) {
						holder.settingText.setText(activity.getString(R.string.star));
					} else {
						holder.settingText.setText(activity.getString(R.string.uninstall));
					}
				}else{
					holder.settingText.setText(activity.getString(R.string.load));
				}
			}
			holder.settingText.setOnClickListener(new AerSettingClickListener(this, path, holder, aer));
			holder.iconImage.setOnClickListener(new AerIconClickListener(this, path, holder, aer));
		}
		return convertView;
	}

}
