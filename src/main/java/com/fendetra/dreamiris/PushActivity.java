/*
 * Builds a grid of wallpapers and ads from two cached JSON strings. It filters out entries whose
 * packages are this app or already installed, and places downloaded wallpapers before ads are
 * interleaved. Download and package broadcasts reach PushListener and PushPackageListener through
 * the two receivers, and those listeners update cells through setItemText, installDownloaded and
 * markFavorite. Order in onCreate matters: initViews must set settings before userId is read, and
 * loadServerData must fill the lists before initData merges them into items, which the adapter
 * then shows.
 */
package com.fendetra.dreamiris;

import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lllfy.newad.core.AdConfig;
import com.fendetra.dreamiris.adapter.GridViewHolder;
import com.fendetra.dreamiris.adapter.PushListAdapter;
import com.fendetra.dreamiris.app.BaseActivity;
import com.fendetra.dreamiris.app.ManageService;
import com.fendetra.dreamiris.dao.AdInfoBean;
import com.fendetra.dreamiris.dao.WallpaperInfoBean;
import com.fendetra.dreamiris.receiver.DownloadStatusReceiver;
import com.fendetra.dreamiris.receiver.PackageChangeReceiver;
import com.fendetra.dreamiris.ui.ActivityRegistry;
import com.fendetra.dreamiris.ui.ApkFileUtils;
import com.fendetra.dreamiris.ui.ApkInstaller;
import com.fendetra.dreamiris.ui.AppState;
import com.fendetra.dreamiris.ui.FavoriteReporter;
import com.fendetra.dreamiris.ui.FileNameUtil;
import com.fendetra.dreamiris.ui.InitialDialog;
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

public class PushActivity extends BaseActivity {
	private GridView pushGrid;
	/**
	 * Wallpapers from the "picture" array of the mixed cache. removePackage prunes this list.
	 */
	private ArrayList pictureList = new ArrayList();
	/**
	 * Wallpapers from the "wallpaper" cache. Both removeDownloaded and insertAds move entries from
	 * here into items.
	 */
	private ArrayList wallpaperList = new ArrayList();
	/**
	 * Ads from the "aer" array. Installed ones are dropped and one may be taken at random before
	 * the rest are interleaved.
	 */
	private ArrayList adList = new ArrayList();
	/**
	 * Mixed WallpaperInfoBean and AdInfoBean objects in display order, handed to the adapter in
	 * onCreate.
	 */
	private List items = new ArrayList();
	private PushListAdapter adapter;
	private PackageManager packageManager;
	private LinearLayout backLayout;
	private ImageView backIcon;
	public SharedPreferences settings;
	private LinearLayout homeWallLayout;
	private ImageView homeWallIcon;
	public String userId;
	private DownloadStatusReceiver downloadReceiver;
	private PackageChangeReceiver packageReceiver;
	private void setGridAdapter(PushListAdapter adapter) {
		pushGrid.setAdapter(adapter);
	}
	/**
	 * Only child views currently attached to the grid are scanned, so off-screen items keep their
	 * old text until rebound. A null key matches nothing.
	 */
	final void setItemText(String key, String settingText) {
		int count = pushGrid.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = pushGrid.getChildAt(i);
			GridViewHolder holder = (GridViewHolder) view.getTag();
			if (key != null && key.equals(holder.imageKey)) {
				holder.settingText.setText(settingText);
			}
		}
	}
	private void registerReceivers() {
		// Any registration failure is only printed. onDestroy still unregisters both receivers,
		// because they are non-null once created.
		try {
			IntentFilter packageFilter = new IntentFilter();
			packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			packageFilter.addDataScheme("package");
			registerReceiver(packageReceiver, packageFilter);

			IntentFilter downloadFilter = new IntentFilter();
			downloadFilter.addAction(ManageService.ACTION_DOWNLOAD_STATUS);
			registerReceiver(downloadReceiver, downloadFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void loadServerData() {
		// The mixed cache is parsed first, into pictureList and adList, and the wallpaper cache
		// second, into wallpaperList.
		String adJson = ApkFileUtils.readCache(this, "acer");
		parseMixedJson(adJson);
		String wallpaperJson = ApkFileUtils.readCache(this, "wallpaper");
		parseWallpaperJson(wallpaperJson);
	}
	/**
	 * The key is resolved through findItem, and an unknown key does nothing. The APK directory
	 * depends on the bean type, and the file name is derived from that bean's download URL.
	 */
	final void installDownloaded(String key) {
		Object obj = findItem(key);
		if (obj != null) {
			String dirName;
			if (obj instanceof WallpaperInfoBean) {
				dirName = "/livewallpaper365/download/wallpaper";
				WallpaperInfoBean wallBean = (WallpaperInfoBean) obj;
				ApkInstaller.install(this, Environment.getExternalStorageDirectory()
										+ dirName, FileNameUtil.getFileName(wallBean.getDownloadUrl()));
			} else {
				dirName = "/livewallpaper365/download/aer";
				AdInfoBean adBean = (AdInfoBean) obj;
				ApkInstaller.install(this, Environment.getExternalStorageDirectory()
										+ dirName, FileNameUtil.getFileName(adBean.getDownloadUrl()));
			}
		}
	}
	private void initData() {
		// This app's own package is removed from the wallpaper lists first.
		removePackage(getPackageName());// 自动删除自身
		// Installed ads are dropped before insertRandomAd, so the random pick is never an
		// installed app.
		removeInstalledAds();
		insertRandomAd();
		removeInstalledWallpapers();
		// Downloaded wallpapers are only looked for when external storage is mounted. Otherwise
		// they stay in wallpaperList and are placed by insertAds.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			removeDownloaded();
		}
		// The resulting order is an optional random ad, then downloaded wallpapers, then the
		// remaining wallpapers with ads interleaved.
		insertAds();
	}
	private void parseMixedJson(String jsonString) {
		// The "picture" array is parsed before "aer". Any missing key or bad JSON stops parsing,
		// and beans added before the error stay in their lists. A failure inside "picture"
		// therefore leaves adList empty.
		try {
			JSONObject jObj = new JSONObject(jsonString);
			JSONArray adJson = jObj.getJSONArray("aer");
			JSONArray wallpaperJson = jObj.getJSONArray("picture");
			for (int i = 0; i < wallpaperJson.length(); i++) {
				JSONObject jsonChild = wallpaperJson.getJSONObject(i);
				WallpaperInfoBean info = new WallpaperInfoBean(jsonChild
								.getString("id"), jsonChild
								.getString("name"), jsonChild
								.getString("image"), jsonChild
								.getString("apk"), jsonChild
								.getString("packname"), jsonChild
								.getString("version"), jsonChild
								.getString("versioncode"));
				pictureList.add(info);
			}

			for (int i = 0; i < adJson.length(); i++) {
				JSONObject jsonChild = adJson.getJSONObject(i);
				AdInfoBean adBean = new AdInfoBean(jsonChild
								.getString("id"), jsonChild
								.getString("name"), jsonChild
								.getString("type"), jsonChild
								.getString("url"), jsonChild
								.getString("packname"), jsonChild
								.getString("image"));
				adList.add(adBean);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private void removeDownloaded() {
		for (int i = 0; i < wallpaperList.size(); i++) {
			WallpaperInfoBean info = (WallpaperInfoBean) wallpaperList.get(i);
			if (ApkFileUtils.exists(Environment.getExternalStorageDirectory().getPath() + "/livewallpaper365/download/wallpaper"
									+ File.separator
									+ FileNameUtil.getFileName(info.getDownloadUrl()))) {
				// The found wallpaper moves from wallpaperList to items. i steps back because the
				// next element shifts into index i. For [a, b, c] with a downloaded, b is checked
				// next at index 0.
				items.add(wallpaperList.remove(i));
				i--;
			}
		}
	}
	/**
	 * Expects a top-level JSON array. A parse error keeps whatever entries were added before it.
	 */
	private void parseWallpaperJson(String jsonString) {
		try {
			JSONArray jArray = new JSONArray(jsonString);
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jsonChild = jArray.getJSONObject(i);
				WallpaperInfoBean info = new WallpaperInfoBean(jsonChild
								.getString("id"), jsonChild
								.getString("name"), jsonChild
								.getString("image"), jsonChild
								.getString("apk"), jsonChild
								.getString("packname"), jsonChild
								.getString("version"), jsonChild
								.getString("versioncode"));
				wallpaperList.add(info);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private void insertAds() {
		int index = 0;
		for (int i = 0; i < wallpaperList.size(); i++) {
			// An ad slot falls wherever items.size() is a multiple of 6 before a wallpaper is
			// added. Starting from one random ad, wallpapers fill sizes 2 to 6, then an ad goes in
			// at size 6, and so on. An empty items list gets an ad first. index grows per slot
			// even past adList's end, so slots with no ad left stay empty.
			if (AdConfig.isAdEnabled(this) && (items.size() % 6 == 0)) {
				if (index < adList.size()) {
					items.add(adList.get(index));
					FavoriteReporter.getInstance().report(adList.get(index), 0,
							"aer_"
											+ ((AdInfoBean) adList.get(index)).getId(), userId);
				}
				index++;
			}
			items.add(wallpaperList.get(i));
		}
	}
	private void removeInstalledWallpapers() {

		// Lists installed services that declare the live wallpaper interface, with their metadata.
		final Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE);

		final List<ResolveInfo> list = packageManager
			.queryIntentServices(intent, PackageManager.GET_META_DATA);
		for (int i = 0; i < list.size(); i++) {
			ResolveInfo info = list.get(i);
			ServiceInfo si = info.serviceInfo;
			WallpaperInfo wi;
			try {
				// Entries whose wallpaper metadata cannot be parsed are logged and skipped.
				wi = new WallpaperInfo(this, info);
			} catch (XmlPullParserException e) {
				Log.e("PushActivity", "Skipping wallpaper " + si, e);
				continue;
			} catch (IOException e) {
				Log.e("PushActivity", "Skipping wallpaper " + si, e);
				continue;
			}
			// Each installed live wallpaper's package is dropped from the lists, except this
			// app's, which initData already removed.
			if (!wi.getPackageName().equals(getPackageName()))
				removePackage(wi.getPackageName());
		}

	}
	private void initViews() {
		// The directories are set once, from the last segment of the package name. A package
		// "a.b.c" gives "/brightcanvas/c/image" and "/brightcanvas/c/update".
		if (AppState.imageDir == null || AppState.updateDir == null) {
			final String lastPackageName = getPackageName().substring(
							getPackageName().lastIndexOf(".") + 1);
			AppState.imageDir = "/brightcanvas" + "/" + lastPackageName + "/image";
			AppState.updateDir = "/brightcanvas" + "/" + lastPackageName + "/update";
		}
		// The screen size is initialised only when either dimension is still 0.
		if (ScreenUtil.screenWidth == 0 || ScreenUtil.screenHeight == 0) {
			ScreenUtil.init(this);
		}
		// settings must be assigned here, because onCreate reads "userid" from it right after this
		// method.
		settings = getSharedPreferences("setinfo", MODE_PRIVATE);
		pushGrid = (GridView) findViewById(R.id.pushPage);
		backLayout = (LinearLayout) findViewById(R.id.push_back);
		backLayout.setOnClickListener(new PushBackClickListener(this));
		backIcon = (ImageView) findViewById(R.id.push_back_icon);
		backIcon.setOnClickListener(new PushBackClickListener(this));
		homeWallLayout = (LinearLayout) findViewById(R.id.home_wall_lay);
		homeWallLayout.setOnClickListener(new HomeWallClickListener(this));
		homeWallIcon = (ImageView) findViewById(R.id.home_wall_icon);
		homeWallIcon.setOnClickListener(new HomeWallClickListener(this));
	}

	/*----------------------------------成员方法----------------------------------*/
	public void insertRandomAd() {
		// The chosen ad is removed from adList, so insertAds cannot show it a second time.
		if (AdConfig.isAdEnabled(this) && adList.size() > 0) {
			int r = RandomUtil.randomIndex(adList.size());
			AdInfoBean adInfo = (AdInfoBean) adList.get(r);
			items.add(adList.remove(r));
			FavoriteReporter.getInstance()
				.report(adInfo, 0,
								"aer_" + adInfo.getId(), userId);
		}
	}
	/**
	 * Only the first item whose package matches is handled. It is reported with value 1 and its
	 * cell text changes. For a wallpaper, the dialog also shows unless "inslook" has been stored
	 * as false, since it defaults to true.
	 */
	public void markFavorite(String packageName) {
		for (int i = 0; i < items.size(); i++) {
			Object obj = items.get(i);
			if (obj instanceof WallpaperInfoBean) {
				WallpaperInfoBean wallItem = (WallpaperInfoBean) obj;
				if(wallItem.getPackageName().equals(packageName)){
					FavoriteReporter.getInstance().report(wallItem, 1,
							"wall_"
											+ wallItem.getId(), userId);
					setItemText("wall_" + wallItem.getId(), getString(R.string.star));
					if (settings.getBoolean("inslook", true))
						InitialDialog.showInitialDialog(this);
					break;
				}
			} else if (obj instanceof AdInfoBean) {
				AdInfoBean adItem = (AdInfoBean) obj;
				if(adItem.getPackageName().equals(packageName)){
					FavoriteReporter.getInstance().report(adItem, 1,
							"aer_"
											+ adItem.getId(), userId);
					setItemText("aer_" + adItem.getId(), getString(R.string.star));
					break;
				}
			}
		}
	}
	public Object findItem(String key) {
		// Keys have the form prefix_id. "wall_12" gives id "12", which matches only a
		// WallpaperInfoBean, because the prefix is checked too. A key with no underscore fails
		// both prefix checks and returns null.
		String itemId = key.substring(key.indexOf("_") + 1);
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) instanceof WallpaperInfoBean) {
				WallpaperInfoBean wallBean = (WallpaperInfoBean) items.get(i);
				if (wallBean.getId().equals(itemId)
								&& key.contains("wall_")) {
					return wallBean;
				}
			} else if (items.get(i) instanceof AdInfoBean) {
				AdInfoBean adBean = (AdInfoBean) items.get(i);
				if (adBean.getId().equals(itemId)
								&& key.contains("aer_")) {
					return adBean;
				}
			}
		}
		return null;
	}
	public void removeInstalledAds() {
		// Stepping i back keeps the element that shifts into the removed slot from being skipped.
		for (int i = 0; i < adList.size(); i++) {
			if (ApkInstaller.isInstalled(this, ((AdInfoBean)adList.get(i)).getPackageName())) {
				adList.remove(i);
				i--;
			} 
		}
	}
	public void removePackage(String packageName) {
		// pictureList compares package names as stored, while wallpaperList compares them after
		// trim(). A null packageName throws.
		for (int i = 0; i < pictureList.size(); i++) {
			if (packageName.equals(((WallpaperInfoBean) pictureList.get(i))
				.getPackageName())) {
				pictureList.remove(i);
				i--;
			}
		}
		for (int i = 0; i < wallpaperList.size(); i++) {
			if (packageName.equals(((WallpaperInfoBean) wallpaperList.get(i))
				.getPackageName().trim())) {
				wallpaperList.remove(i);
				i--;
			}
		}
	}

	/*------------------------------生命周期函数------------------------------*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.push);
		ActivityRegistry.getInstance().register(this);
		downloadReceiver = new DownloadStatusReceiver();
		packageReceiver = new PackageChangeReceiver();
		registerReceivers();
		packageManager = getPackageManager();
		initViews();
		userId = settings.getString("userid", "0");
		loadServerData();
		initData();
		adapter = new PushListAdapter(this, items);
		setGridAdapter(adapter);
		// Over-scroll mode is only set on releases newer than Froyo.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			pushGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		// The listeners are attached after registration, and they route download status to
		// setItemText and installDownloaded and package changes to PushPackageListener.
		downloadReceiver.setCallback(new PushListener(this));
		packageReceiver.setCallback(new PushPackageListener(this));
	}
	@Override
	protected void onDestroy() {
		if (downloadReceiver != null)
			unregisterReceiver(downloadReceiver);
		if (packageReceiver != null)
			unregisterReceiver(packageReceiver);
		super.onDestroy();
	}
}
