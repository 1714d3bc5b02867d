/*
 * Handles a tap on a wallpaper row's icon in the push list by launching, installing or downloading
 * the wallpaper's app. Files live under the wallpaper download directory. The download key is
 * wall_ plus the wallpaper id, which matches the row's imageKey.
 */
package com.fendetra.dreamiris.adapter;

import android.os.Environment;
import android.view.View;

import com.fendetra.dreamiris.dao.WallpaperInfoBean;
import com.fendetra.dreamiris.ui.ActivityRegistry;
import com.fendetra.dreamiris.ui.ApkFileUtils;
import com.fendetra.dreamiris.ui.ApkInstaller;
import com.fendetra.dreamiris.ui.FileNameUtil;
import com.fendetra.jinsewujiao.R;

class PushIconClickListener implements View.OnClickListener{
	private final WallpaperInfoBean bean;
	private final String path;
	private final GridViewHolder holder;
	final PushListAdapter adapter;
	
	PushIconClickListener(PushListAdapter adapter,final String path, final GridViewHolder holder,final WallpaperInfoBean bean){
		this.adapter = adapter;
		this.path = path;
		this.holder = holder;
		this.bean=bean;
	}
	
	@Override
	public void onClick(final View view){
		if(ApkFileUtils.isDownloaded(adapter.activity.getPackageManager(), path)){
			// When the file is downloaded, the adapter labels the row R.string.star if the package
			// is installed and R.string.uninstall if not. Only the first label leads to launch.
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
				// Wallpaper downloads pass size and version and leave the detail slot null.
				adapter.activity.downloadHelper.startDownload("wall_" + bean.getId(), bean.getDescription(), bean
						.getIconUrl(), bean.getDownloadUrl(), bean.getPackageName(), bean.getSize(),
						bean.getVersion(), null, -1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
