/*
 * Handles a tap on an ad row's setting text in the push list, and the outcome follows the row's
 * state. R.string.star launches the app, and any other label with a downloaded file installs it.
 * If no file is downloaded, it starts a download keyed aer_ plus the ad id.
 */
package com.fendetra.dreamiris.adapter;

import android.os.Environment;
import android.view.View;

import com.fendetra.dreamiris.dao.AdInfoBean;
import com.fendetra.dreamiris.ui.ActivityRegistry;
import com.fendetra.dreamiris.ui.ApkFileUtils;
import com.fendetra.dreamiris.ui.ApkInstaller;
import com.fendetra.dreamiris.ui.FileNameUtil;
import com.fendetra.jinsewujiao.R;

class PushAerSettingClickListener implements View.OnClickListener{
	private final AdInfoBean aer;
	private final String path;
	private final GridViewHolder holder;
	final PushListAdapter adapter;
	
	PushAerSettingClickListener(PushListAdapter adapter,final String path, final GridViewHolder holder, final AdInfoBean aer){
		this.adapter = adapter;
		this.path = path;
		this.holder = holder;
		this.aer = aer;
	}
    
	@Override
	public void onClick(final View view){
		if(ApkFileUtils.isDownloaded(adapter.activity.getPackageManager(), path)){
			// The text is read at tap time, so it holds the label from the adapter's most recent
			// bind of this holder.
			if (holder.settingText.getText().toString()
					.equals(adapter.activity.getString(R.string.star))) {
				ApkInstaller.launch(adapter.activity, aer.getPackageName());
				ActivityRegistry.getInstance().finishAll();
			} else {
				ApkInstaller.install(adapter.activity, Environment.getExternalStorageDirectory()
						.getPath()+ "/livewallpaper365/download/aer", FileNameUtil.getFileName(aer.getDownloadUrl()));
			}
		}else{
			try {
				// Any exception from startDownload is printed and the tap ends.
				adapter.activity.downloadHelper.startDownload("aer_" + aer.getId(), aer.getDescription(), aer
						.getIconUrl(), aer.getDownloadUrl(), aer.getPackageName(), null, null,
						aer.getDetail(), -1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
