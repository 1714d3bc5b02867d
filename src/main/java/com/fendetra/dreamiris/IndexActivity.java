/*
 * Starts ManageService, sets per-app storage paths, counts launches and starts a DataLoader
 * thread. loadIndexData downloads the index and list JSON, caches them as "acer" and "wallpaper"
 * for the grid screens to read, and tells handler the outcome with MSG_SUCCESS or MSG_FAILED.
 */
package com.fendetra.dreamiris;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fendetra.dreamiris.app.ManageService;
import com.fendetra.dreamiris.ui.ApkFileUtils;
import com.fendetra.dreamiris.ui.AppState;
import com.fendetra.dreamiris.ui.DeviceUtil;
import com.fendetra.dreamiris.ui.HttpUtil;
import com.fendetra.dreamiris.ui.ScreenUtil;
import com.fendetra.jinsewujiao.R;

import java.net.URLEncoder;

/*
 * 此类为程序的首页 用于显示首页图片和页面跳转
 */
public class IndexActivity extends Activity
{

	public static final int MSG_FAILED = 0;
	public static final int MSG_SUCCESS = 1;
	

	SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	OpenMainTask openMainTask;
	long startTime;

//	公共常量
	public final String listUrl = "https://admin.content.example/api/picture_list.php";
	/**
	 * The index response is cached as "acer", which readers parse as an object with a "picture"
	 * array; the list response becomes the "wallpaper" cache, a bare array.
	 */
	public final String indexUrl = "https://admin.content.example/api/picture_index.php";

	long delayMillis = 2000;
	final Handler handler = new IndexHandler(IndexActivity.this);
	
	/**
	 * The server's reply is stored as "userid" unless it is null or "0"; MainActivity reads the
	 * same key with "0" as default.
	 */
	final void registerDevice()
    {
    	DeviceUtil.setScreenSize(ScreenUtil.screenWidth, ScreenUtil.screenHeight);
        final String response = HttpUtil.get("https://register.service.example/register.php?code=" 
                + URLEncoder.encode(DeviceUtil.getDeviceId(this)));
        
        if (response != null && ! response.equals("0"))
        {
        	prefsEditor.putString("userid", response);
    		prefsEditor.commit();
        }
    }
	
	public void loadIndexData()
	{
		String indexJson = HttpUtil.get(indexUrl);
		String listJson = HttpUtil.get(listUrl);

		// A failed index fetch discards the list response too, so neither cache file is rewritten.
		if (indexJson == null || indexJson.equals(""))
		{
			Message msg = new Message();
			msg.what = MSG_FAILED;
			handler.sendMessage(msg);
		}
		else
		{

			ApkFileUtils.writeCache(IndexActivity.this, indexJson, "acer");
			if (listJson != null && !listJson.equals(""))
			{
				ApkFileUtils.writeCache(IndexActivity.this, listJson, "wallpaper");
			}
			Message msg = new Message();
			msg.what = MSG_SUCCESS;
			handler.sendMessage(msg);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		startService(new Intent(this, ManageService.class));
		setContentView(R.layout.index);
		// The last package segment names the folders: a package ending in ".demo" gives
		// "/livewallpaper365/demo/image".
		if (AppState.imageDir == null || AppState.updateDir == null)
		{
			String packageName = getPackageName();
			String lastPackageName = packageName.substring(packageName.lastIndexOf(".") + 1);
			AppState.imageDir = "/livewallpaper365/" + lastPackageName + "/" + "image";
			AppState.updateDir = "/livewallpaper365/" + lastPackageName + "/" + "update";
			//			字段存储在AppState中
		}
		prefs = this.getSharedPreferences("setinfo", MODE_PRIVATE);
		prefsEditor = prefs.edit();

		// 记录启动次数
		AppState.launchCount = prefs.getInt("isOne", 1);
		prefsEditor.putInt("isOne", AppState.launchCount + 1);
		prefsEditor.commit();
		startTime = System.currentTimeMillis();
		openMainTask = new OpenMainTask(this);
		new Thread(new DataLoader(this)).start();
	}
	
	@Override
	protected void onDestroy()
	{
		// Removes any pending openMainTask so it cannot run after the activity is gone.
		handler.removeCallbacks(openMainTask);
		super.onDestroy();
	}

}
