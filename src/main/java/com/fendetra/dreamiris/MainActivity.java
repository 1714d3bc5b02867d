/*
 * Shows the main wallpaper grid built from the catalogs IndexActivity cached, and reacts to
 * package and download broadcasts through two receivers. onCreate parses the "acer" cache into
 * wallpaperList and aerList, then buildDisplayList fills displayItems in a fixed order:
 * description entry, an optional ad, already-downloaded wallpapers, up to five random ones, and a
 * closing plus icon. Items are keyed "wall_<id>" or "aer_<id>", and findItemByTag, updateItemTitle
 * and markFavorite match on those keys. Receivers are registered in onCreate before their
 * callbacks are set and unregistered in onDestroy, which also reports session length and stops
 * ManageService.
 */
package com.fendetra.dreamiris;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.app.WallpaperInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lllfy.newad.core.AdAgent;
import com.fendetra.dreamiris.adapter.GridViewHolder;
import com.fendetra.dreamiris.adapter.WallpaperListAdapter;
import com.fendetra.dreamiris.app.BaseActivity;
import com.fendetra.dreamiris.app.ManageService;
import com.fendetra.dreamiris.config.AdSwitch;
import com.fendetra.dreamiris.dao.AdInfoBean;
import com.fendetra.dreamiris.dao.IconItemBean;
import com.fendetra.dreamiris.dao.WallpaperInfoBean;
import com.fendetra.dreamiris.receiver.DownloadStatusReceiver;
import com.fendetra.dreamiris.receiver.PackageChangeReceiver;
import com.fendetra.dreamiris.service.MyService;
import com.fendetra.dreamiris.ui.ActivityRegistry;
import com.fendetra.dreamiris.ui.ApkFileUtils;
import com.fendetra.dreamiris.ui.ApkInstaller;
import com.fendetra.dreamiris.ui.ApkUpdater;
import com.fendetra.dreamiris.ui.AppState;
import com.fendetra.dreamiris.ui.FavoriteReporter;
import com.fendetra.dreamiris.ui.FileNameUtil;
import com.fendetra.dreamiris.ui.InitialDialog;
import com.fendetra.dreamiris.ui.NotificationHelper;
import com.fendetra.dreamiris.ui.RandomUtil;
import com.fendetra.dreamiris.ui.ScreenUtil;
import com.fendetra.jinsewujiao.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/*
 * 此类为主页面，用于显示壁纸表格
 */
public class MainActivity extends BaseActivity
{

	/**
	 * Loaded from the "userid" preference and passed with every favorite report.
	 */
	public String userId;
	public SharedPreferences settings;
	RelativeLayout guideLayout;
	
	private WallpaperListAdapter gridAdapter;
	private PackageManager packageManager;
	/**
	 * Trimmed in place as entries are filtered out or moved into displayItems.
	 */
	private ArrayList wallpaperList = new ArrayList();
	private ArrayList aerList = new ArrayList();		// 联盟广告
	private ArrayList wallpaperJsonList = new ArrayList();
	/**
	 * Adapter data; index 0 is always the description entry, which findItemByTag skips.
	 */
	private List displayItems = new ArrayList();
	public long startTime;

	public int pageIndex = 0;

	private ImageView guideImage1;
	private ImageView guideImage2;
	GridView mainGrid;

	private DownloadStatusReceiver manageReceiver;
	private PackageChangeReceiver packageReceiver;
	
	private LinearLayout guide4Layout;
	
	Handler handler = new MainHandler(this);

	/**
	 * Only the grid's current child views are walked; a null key matches nothing.
	 */
	final void updateItemTitle(String key, String title)
    {
    	View view;
    	GridViewHolder holder;
	
    	for (int i = 0, count = mainGrid.getChildCount(); i < count; ++i)
    	{
    		view = mainGrid.getChildAt(i);
    		holder = (GridViewHolder)view.getTag();
    		if (key == null || ! key.equals(holder.imageKey))
    		{
    			continue;
    		}
    		holder.settingText.setText(title);
    	}
    }
	
	
    public Runnable guideTask = new GuideTask(this);
   
	/**
	 * guideImage2 is sized from the screen width: on a 1080-pixel screen, 1080 * 2 / 7 truncates
	 * to 308, then 10dp is added.
	 */
	final void layoutGuide()
	{
        guideLayout.setVisibility(View.VISIBLE);
        
        guideImage1.setLayoutParams(new LinearLayout.LayoutParams(
       		 AppState.guideWidth + ScreenUtil.dpToPx(MainActivity.this, 8),
       		 AppState.guideHeight + ScreenUtil.dpToPx(MainActivity.this, 3)));
        
        guide4Layout.setLayoutParams(new LinearLayout.LayoutParams(
        		AppState.guideWidth + ScreenUtil.dpToPx(MainActivity.this, 8),
        		LinearLayout.LayoutParams.WRAP_CONTENT));
   
        guideImage2.setLayoutParams(new LinearLayout.LayoutParams(
        		ScreenUtil.screenWidth * 2 / 7 + ScreenUtil.dpToPx(MainActivity.this, 10),
        		ScreenUtil.dpToPx(MainActivity.this, 40)));
	}
	
	private void checkUpdate()
	{
		new ApkUpdater(this)
			.check();
	}
	
	/**
	 * findItemByTag returns only wallpaper or ad beans, so the cast in the else branch holds; each
	 * type installs from its own download folder.
	 */
	final void installDownloaded(String key)
	{
		Object o = findItemByTag(key);

		if (o != null)
		{
			if (o instanceof WallpaperInfoBean)
			{
				ApkInstaller.install(
						MainActivity.this, 
						Environment.getExternalStorageDirectory() 
								+ "/livewallpaper365/download/wallpaper",
						FileNameUtil.getFileName(((WallpaperInfoBean)o).getDownloadUrl()));
			}
			else
			{
				ApkInstaller.install(
						MainActivity.this, 
						Environment.getExternalStorageDirectory() 
								+ "/livewallpaper365/download/aer",
						FileNameUtil.getFileName(((AdInfoBean)o).getDownloadUrl()));
			}
		}
	}

	// 注册包改变的监听器
	private void registerReceivers()
	{
		// Both receivers must already exist; onCreate constructs them just before calling this.
		try
		{
			IntentFilter packageFilter = new IntentFilter();
			packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			packageFilter.addDataScheme("package");
			registerReceiver(packageReceiver, packageFilter);

			IntentFilter manageFilter = new IntentFilter();
			manageFilter.addAction(ManageService.ACTION_DOWNLOAD_STATUS);
			registerReceiver(manageReceiver, manageFilter);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * The JSON is parsed once per array; a missing "aer" array throws before any picture is read,
	 * leaving wallpaperList empty, while a bad ad entry leaves the pictures already parsed in
	 * place.
	 */
	private void parseAerAndPictures(String json) 
	{
		if (json != null && !json.equals("")) 
		{
			try
			{
				JSONArray aer = new JSONObject(json).getJSONArray("aer");

				JSONArray jsonArray = new JSONObject(json)
					.getJSONArray("picture");
				
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject obj = jsonArray.getJSONObject(i);

					WallpaperInfoBean newPicture = new WallpaperInfoBean(obj
							.getString("id"), obj.getString("name"), obj
							.getString("image"), obj.getString("apk"), obj
							.getString("packname"), obj.getString("version"),
							obj.getString("versioncode"));
					wallpaperList.add(newPicture);
				}
				
				for (int i = 0; i < aer.length(); i++)
				{
					JSONObject obj = aer.getJSONObject(i);

					AdInfoBean newAer = new AdInfoBean(obj.getString("id"), obj
							.getString("name"), obj.getString("type"), obj
							.getString("url"), obj.getString("packname"), obj
							.getString("image"));
					aerList.add(newAer);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private void loadLocalData()
	{
		String acerJson = ApkFileUtils.readCache(this, "acer");
		parseAerAndPictures(acerJson);
		String picturesJson = ApkFileUtils.readCache(this, "wallpaper");
		parseWallpaperList(picturesJson);
	}

	/**
	 * The "wallpaper" cache is a bare array whose entries go to wallpaperJsonList.
	 */
	private void parseWallpaperList(String json)
	{

		if (json != null && !json.equals(""))
		{
			try
			{
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject obj = jsonArray.getJSONObject(i);
					WallpaperInfoBean newPicture = new WallpaperInfoBean(obj
							.getString("id"), obj.getString("name"), obj
							.getString("image"), obj.getString("apk"), obj
							.getString("packname"), obj.getString("version"),
							obj.getString("versioncode"));
					wallpaperJsonList.add(newPicture);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private void initViews()
	{
		ScreenUtil.init(this);
		settings = this.getSharedPreferences("setinfo", MODE_PRIVATE);
		//		初始化控件
		mainGrid = (GridView) findViewById(R.id.mainPage);
		guideLayout = (RelativeLayout) findViewById(R.id.guide_lay);
		// Alpha 80 out of 255 leaves the guide background mostly see-through.
		guideLayout.getBackground().setAlpha(80);
		guideImage1 = (ImageView) findViewById(R.id.index_guide_image1);
		guide4Layout = (LinearLayout) findViewById(R.id.guide4_lay);
		guideImage2 = (ImageView) findViewById(R.id.index_guide_image2);

		guideLayout.setOnClickListener(new GuideDismissListener(MainActivity.this));

		// Falls back to "0" when no registration reply was ever stored.
		userId = settings.getString("userid", "0");
		AppState.userId = userId;
	}



	/**
	 * Order matters: installed wallpapers leave wallpaperList before downloaded files are checked,
	 * and downloaded ones leave it before the random pick, so the pick cannot repeat an entry
	 * already moved to displayItems.
	 */
	private void buildDisplayList()
	{

		removeWallpaperOfPackage(getPackageName());
		// Added before anything else so it sits at index 0, which findItemByTag skips.
		displayItems.add(new WallpaperInfoBean(this.getString(R.string.description), getPackageName()));
		// 移除已安装的广告
		removeInstalledAers();
		// 添加推荐广告
		addRecommendedAer();
		// 从列表中移除已安装的壁纸
		removeInstalledWallpapers();
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			// 将SD卡里列表中包含的加入已下载列表
			moveDownloadedWallpapers();
		}
		// 从列表中随机选取5条壁纸
		pickRandomWallpapers();
		// The plus icon is always the last item.
		displayItems.add(new IconItemBean(R.drawable.plus_page, "推荐"));
	}

	private void moveDownloadedWallpapers()
	{
		// A wallpaper counts as downloaded when a file exists at the name FileNameUtil derives
		// from its download URL; removing it shifts later entries down, hence i--.
		for (int i = 0; i < wallpaperList.size(); i++)
		{
			String fileName = Environment.getExternalStorageDirectory()
					.getPath()
					+ "/livewallpaper365/download/wallpaper"
					+ File.separator + FileNameUtil.getFileName(((WallpaperInfoBean) wallpaperList
							.get(i)).getDownloadUrl());
			if (ApkFileUtils.exists(fileName))
			{
				displayItems.add(wallpaperList.remove(i));
				i--;
			}
		}
	}

	/**
	 * Same service scan as the home wall, but here installed packages are removed from
	 * wallpaperList rather than added.
	 */
	private void removeInstalledWallpapers()
	{
		List<ResolveInfo> installed = packageManager.queryIntentServices(new Intent(
						WallpaperService.SERVICE_INTERFACE),
				PackageManager.GET_META_DATA);

		for (int i = 0; i < installed.size(); i++)
		{
			ResolveInfo info = installed.get(i);
			ServiceInfo si = info.serviceInfo;

			WallpaperInfo wi;
			try
			{
				wi = new WallpaperInfo(this, info);
			}
			catch (XmlPullParserException e)
			{
				Log.e("MainActivity", "Skipping wallpaper " + si, e);
				continue;
			}
			catch (IOException e)
			{
				Log.e("MainActivity", "Skipping wallpaper " + si, e);
				continue;
			}
			if (!wi.getPackageName().equals(this.getPackageName()))
			{
				removeWallpaperOfPackage(wi.getPackageName());
			}
		}
	}
	
	/**
	 * With five or more entries, five consecutive indices are taken from a random start, wrapping
	 * to 0: in a list of 6, if RandomUtil picks 4, items 4, 5, 0, 1, 2 are added. Shorter lists
	 * are added whole.
	 */
	private void pickRandomWallpapers()
	{
		if(wallpaperList.size()<5){
			for(int i=0;i<wallpaperList.size();i++){
				displayItems.add(wallpaperList.get(i));
			}
		}else{
			int randomId = RandomUtil.randomIndex(wallpaperList.size());
			// 第一张壁纸
			displayItems.add(wallpaperList.get(randomId));

			randomId += 1;
			if (randomId > wallpaperList.size() - 1)
			{
				randomId = 0;
			}
			displayItems.add(wallpaperList.get(randomId));

			randomId += 1;
			if (randomId > wallpaperList.size() - 1)
			{
				randomId = 0;
			}
			displayItems.add(wallpaperList.get(randomId));

			randomId += 1;
			if (randomId > wallpaperList.size() - 1)
			{
				randomId = 0;
			}
			displayItems.add(wallpaperList.get(randomId));

			randomId += 1;
			if (randomId > wallpaperList.size() - 1)
			{
				randomId = 0;
			}
			displayItems.add(wallpaperList.get(randomId));
		}
		
	}

	/**
	 * Installed ads are dropped so only ones not yet installed can be recommended.
	 */
	public void removeInstalledAers()
	{
		for (int i = 0; i < aerList.size(); i++)
		{
			if (ApkInstaller.isInstalled(this,
					((AdInfoBean) aerList.get(i)).getPackageName()))
			{
				aerList.remove(i);
				i--;
			}
		}
	}

	/**
	 * Only the first display item with this package is reported with flag 1 and retitled;
	 * wallpapers also show the initial dialog while the "inslook" setting is true, which is its
	 * default.
	 */
	public void markFavorite(String packName){
		
		for (int i = 0, count = displayItems.size(); i < count; i++)
		{
			Object displayItem = displayItems.get(i);
			if (displayItem instanceof WallpaperInfoBean)
			{
				if (((WallpaperInfoBean) displayItem).getPackageName()
						.equals(packName))
				{
					FavoriteReporter.getInstance().report(displayItem, 1,
							"wall_" + ((WallpaperInfoBean) displayItem).getId(),userId);
					updateItemTitle("wall_" + ((WallpaperInfoBean) displayItem).getId(),
                            this.getString(R.string.star));
					if (settings.getBoolean("inslook", true))
                    {
						InitialDialog.showInitialDialog(this);
                    }
					break;
				}
			}
			else if (displayItem instanceof AdInfoBean)
			{
				if (((AdInfoBean) displayItem).getPackageName().equals(packName))
				{
					FavoriteReporter.getInstance().report(displayItem, 1,
							"aer_" + ((AdInfoBean) displayItem).getId(),userId);
					updateItemTitle("aer_" + ((AdInfoBean) displayItem).getId(),
                            this.getString(R.string.star));
					break;
				}
			}
		}
	}
	
	/**
	 * Example: "wall_12" yields id "12" and matches only a WallpaperInfoBean with that id; the
	 * loop starts at 1 to skip the description entry.
	 */
	public Object findItemByTag(String key)
	{
		String id = key.substring(key.indexOf("_") + 1);

		for (int i = 1, count = displayItems.size(); i < count; i++)
		{
			if (displayItems.get(i) instanceof WallpaperInfoBean)
			{
				WallpaperInfoBean wallpaperInfo = (WallpaperInfoBean) displayItems.get(i);
				// The prefix check keeps an ad and a wallpaper that share an id apart.
				if (wallpaperInfo.getId().equals(id) && key.contains("wall_"))
				{
					return wallpaperInfo;
				}
			}
			else if (displayItems.get(i) instanceof AdInfoBean)
			{
				AdInfoBean aerInfo = (AdInfoBean) displayItems.get(i);
				if (aerInfo.getId().equals(id) && key.contains("aer_"))
				{
					return aerInfo;
				}
			}
		}
		return null;
	}

	/**
	 * Adds at most one random ad, reported with flag 0 when shown; markFavorite later reports the
	 * same key with flag 1.
	 */
	public void addRecommendedAer()
	{
		if (AdAgent.isEnabled(this))
		{
			if(aerList.size() > 0){
				AdInfoBean adInfo = (AdInfoBean) aerList.get(RandomUtil
						.randomIndex(aerList.size()));
				displayItems.add(adInfo);
				FavoriteReporter.getInstance().report(adInfo, 0,
						"aer_" + adInfo.getId(), userId);
			}
		}
	}
	
	 /**
	  * Stepping i back after a removal keeps the shifted element from being skipped.
	  */
	 public void removeWallpaperOfPackage(String packageName)
	    {
	    	for(int i=0; i<wallpaperList.size(); i++){
				if (packageName.equals(((WallpaperInfoBean)wallpaperList.get(i)).getPackageName())) {
					wallpaperList.remove(i);
					i--;
				} 
			}
	    }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ActivityRegistry.getInstance().register(this);
		// Receivers are created before registerReceivers uses them; their callbacks are attached
		// only after the grid is set up.
		packageReceiver = new PackageChangeReceiver();
		manageReceiver = new DownloadStatusReceiver();
		registerReceivers();
		packageManager = getPackageManager();

		initViews();
		loadLocalData();
		
		// With no catalog pictures, only the description and plus icon are shown and
		// buildDisplayList is skipped.
		if(wallpaperList.size() == 0)
		{
			displayItems.add(new WallpaperInfoBean(this.getString(R.string.description), getPackageName()));
			displayItems.add(new IconItemBean(R.drawable.plus_page, "推荐"));
		}else{
			buildDisplayList();
		}
		
		gridAdapter = new WallpaperListAdapter(this, displayItems);

		mainGrid.setAdapter(gridAdapter);
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){  
			mainGrid.setOverScrollMode(View.OVER_SCROLL_NEVER); 
		} 
		manageReceiver.setCallback(new MainListener(MainActivity.this));
		packageReceiver.setCallback(new PackageCallback(MainActivity.this));

		// launchCount comes from IndexActivity and equals 1 only on the first launch.
		if (AppState.launchCount == 1) handler.post(guideTask);
		
		if (AdAgent.isEnabled(this)
				&& !ApkFileUtils.getFlag(getApplicationContext(), "short")
                && AdSwitch.getSwitch(getApplicationContext()) != 0)
		{
			// The flag is set before the notification is shown, so later launches that read it
			// skip this block.
			ApkFileUtils.setFlag(getApplicationContext(), "short");
			NotificationHelper.showNotification(
					this,
					PushActivity.class,
					getResources().getString(R.string.push_icon_name),
					R.drawable.icon);
		}

		if(AdSwitch.getSwitch(getApplicationContext()) != 0)
		{
			checkUpdate();
		}
		
		AdAgent.init(
				this, 
				MyActivity.class.getName(), 
				null, 
				MyService.class.getName());
		// startTime is taken last, and onDestroy reports whole seconds since then: 125,400 ms
		// gives 125.
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onDestroy()
	{
		AdAgent.reportUsage(this, (int) ((System.currentTimeMillis() - startTime) / 1000));
		if (null != manageReceiver)
		{
			unregisterReceiver(manageReceiver);
		}
		if (null != packageReceiver)
		{
			unregisterReceiver(packageReceiver);
		}
		// Stops the ManageService that IndexActivity started.
		stopService(new Intent(this, ManageService.class));
		super.onDestroy();
	}

}
