/*
 * Handles a tap on a wallpaper row's icon in the main list. A wallpaper whose package name equals
 * this app's own opens WallPreview. Any other wallpaper goes through the launch, install or
 * download choice, based on the file at path and the row's label.
 */
package com.fendetra.dreamiris.adapter;

import android.os.Environment;
import android.view.View;

import com.fendetra.dreamiris.WallPreview;
import com.fendetra.dreamiris.dao.WallpaperInfoBean;
import com.fendetra.dreamiris.ui.ActivityRegistry;
import com.fendetra.dreamiris.ui.ApkFileUtils;
import com.fendetra.dreamiris.ui.ApkInstaller;
import com.fendetra.dreamiris.ui.FileNameUtil;
import com.fendetra.dreamiris.ui.IntentUtils;
import com.fendetra.jinsewujiao.R;

class WallpaperIconClickListener implements View.OnClickListener{
	private final WallpaperInfoBean bean;
	private final String path;
	private final GridViewHolder holder;
	final WallpaperListAdapter adapter;
	
	WallpaperIconClickListener(WallpaperListAdapter adapter,final WallpaperInfoBean bean,final String path,final GridViewHolder holder){
		this.adapter = adapter;
		this.bean=bean;
		this.path = path;
		this.holder=holder;
	}
	
	@Override
	public void onClick(final View view){
		// This check comes first, as in the adapter, which gives such rows the R.string.install
		// label without looking at any file.
		if(adapter.activity.getPackageName().equals(bean.getPackageName())){
		    IntentUtils.startActivity(adapter.activity, WallPreview.class);
		}else{
			if(ApkFileUtils.isDownloaded(adapter.activity.getPackageManager(), path)){
				// With a downloaded file, R.string.star launches the package and any other label
				// installs the file from the wallpaper directory.
				if (holder.settingText.getText().toString()
						.equals(adapter.activity.getString(R.string.star))) {
					ApkInstaller.launch(adapter.activity, bean.getPackageName());
					ActivityRegistry.getInstance().finishAll();
				} else {
					ApkInstaller.install(adapter.activity, Environment.getExternalStorageDirectory()
							.getPath()+ "/livewallpaper365/download/wallpaper", FileNameUtil.getFileName(bean.getDownloadUrl()));
				}
			}else{
				try {
					adapter.activity.downloadHelper.startDownload("wall_" + bean.getId(), bean.getDescription(), bean
							.getIconUrl(), bean.getDownloadUrl(), bean.getPackageName(), bean.getSize(),
							bean.getVersion(), null, -1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
