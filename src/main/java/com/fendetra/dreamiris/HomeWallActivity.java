/*
 * Builds the home wall grid from two cached JSON catalogs: this app's description entry comes
 * first, then catalog entries whose package, other than this app's, has an installed live
 * wallpaper service. loadData parses the "acer" cache (an object with a "picture" array) and the
 * "wallpaper" cache (a bare array) into two holding lists, and addItemsOfPackage copies matching
 * entries from them into items. removeItemsOfPackage refreshes the adapter, so it only works once
 * onCreate has created it.
 */
package com.fendetra.dreamiris;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendetra.dreamiris.dao.WallpaperInfoBean;
import com.fendetra.dreamiris.receiver.PackageChangeReceiver;
import com.fendetra.dreamiris.ui.ActivityRegistry;
import com.fendetra.dreamiris.ui.ApkFileUtils;
import com.fendetra.jinsewujiao.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class HomeWallActivity extends Activity{
	
	/**
	 * Grid rows; only WallpaperInfoBean objects are added, with the description entry at index 0.
	 */
	ArrayList items = new ArrayList();
	
	private ImageView backIcon;
	private LinearLayout backLayout;
	private HomeWallAdapter adapter;
	private GridView gridView;
	
	private PackageChangeReceiver packageReceiver;
	
	/**
	 * Parsed catalogs; entries reach items only through addItemsOfPackage.
	 */
	private ArrayList acerPictures = new ArrayList();
	private ArrayList wallpaperPictures = new ArrayList();
	
	/**
	 * The "package" data scheme is needed because package broadcasts carry a package: URI, which a
	 * filter without a scheme does not match.
	 */
	private void registerPackageReceiver(){
    	try{
    		packageReceiver = new PackageChangeReceiver();
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            packageFilter.addDataScheme("package");  
            registerReceiver(packageReceiver, packageFilter);
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
	
	private void setGridAdapter(HomeWallAdapter adapter)
	{
		gridView.setAdapter(adapter);
	}
	
	/**
	 * Catalog entries are added only when a cache yielded any. Passing this app's package first
	 * strips its own entries from the catalogs, and the scan then adds every other installed
	 * wallpaper package. Example: catalogs listing A, B and this app, with only A installed, give
	 * items = [description, A's entries].
	 */
	private void loadData()
	{
		String acerJson = ApkFileUtils.readCache(this, "acer");	
		parseAcerPictures(acerJson);
		String picturesJson = ApkFileUtils.readCache(this, "wallpaper");
		parseWallpaperPictures(picturesJson);
		
		if(acerPictures.size() <= 0 && wallpaperPictures.size() <= 0)
		{
			items.add(new WallpaperInfoBean(this.getString(R.string.description), getPackageName()));
		}else{
			items.add(new WallpaperInfoBean(this.getString(R.string.description), getPackageName()));
			addItemsOfPackage(getPackageName());
		    scanWallpaperServices();
		}
		
	}
	
	/**
	 * GET_META_DATA is needed because WallpaperInfo parses the service's XML description from it;
	 * a service whose XML fails to parse is logged and skipped.
	 */
	private void scanWallpaperServices()
	{
		PackageManager pm = getPackageManager();
		List<ResolveInfo> installed =
		        pm.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE),
		                PackageManager.GET_META_DATA);
		
		for (int i = 0; i < installed.size(); i++) {
            ResolveInfo info = installed.get(i);
            ServiceInfo si = info.serviceInfo;

            WallpaperInfo wi;
            try {
                wi = new WallpaperInfo(this, info);
            } catch (XmlPullParserException e) {
                Log.e("HomeWallActivity", "Skipping wallpaper " + si, e);
                continue;
            } catch (IOException e) {
                Log.e("HomeWallActivity", "Skipping wallpaper " + si, e);
                continue;
            }
            if(!wi.getPackageName().equals(this.getPackageName()))
            {
            	addItemsOfPackage(wi.getPackageName());
            }
        }
	}
	
	private void findViews()
	{
		gridView = (GridView)findViewById(R.id.homePage);
		backLayout = (LinearLayout)findViewById(R.id.home_wall_back);
		backIcon = (ImageView)findViewById(R.id.home_wall_back_icon);
	}
	
	/**
	 * Null or empty input is ignored; a missing key or bad JSON jumps to the catch, keeping the
	 * entries parsed before the failing one.
	 */
	private void parseAcerPictures(String json) {
		if (json != null && !json.equals("")) {
			try{
				JSONArray jsonArray = new JSONObject(json).getJSONArray("picture");
				for(int i=0; i<jsonArray.length(); i++){
					JSONObject obj = jsonArray.getJSONObject(i);
					WallpaperInfoBean newPicture = new WallpaperInfoBean(obj.getString("id"), obj.getString("name"),
							obj.getString("image"), obj.getString("apk"),
							obj.getString("packname"), obj.getString("version"), obj.getString("versioncode"));
					acerPictures.add(newPicture);
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Same entry format as parseAcerPictures, but this cache is a bare array.
	 */
	private void parseWallpaperPictures(String json) {
		if (json != null && !json.equals("")) {
			try{
				JSONArray jsonArray = new JSONArray(json);
				for(int i=0; i<jsonArray.length(); i++){
					
					JSONObject obj = jsonArray.getJSONObject(i);
					WallpaperInfoBean newPicture = new WallpaperInfoBean(obj.getString("id"), obj.getString("name"),
							obj.getString("image"), obj.getString("apk"),
							obj.getString("packname"), obj.getString("version"), obj.getString("versioncode"));
					wallpaperPictures.add(newPicture);
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Removing through the iterator lets the list shrink mid-loop.
	 */
	public void removeItemsOfPackage(String packageName){
    	for(Iterator<WallpaperInfoBean> iterator = ((ArrayList<WallpaperInfoBean>) items).iterator(); iterator.hasNext();)
		{
			WallpaperInfoBean item = iterator.next();
			if (item.getPackageName().equals(packageName)) {
				iterator.remove();
			}
		}
    	adapter.notifyDataSetChanged();
    }
	
	/**
	 * For this app's package, matches are deleted from the catalogs, with i stepped back so the
	 * shifted element is not skipped; for other packages they are copied into items.
	 */
	public void addItemsOfPackage(String packageName){
    	
    	for(int i = 0; i < acerPictures.size(); i++){
			if (packageName.equals(((WallpaperInfoBean)acerPictures.get(i)).getPackageName())) {
				if(packageName.equals(this.getPackageName()))
				{
					acerPictures.remove(i);
					i--;
				}else{
					items.add(acerPictures.get(i));
				}
				
			} 
		}
		for(int i = 0; i < wallpaperPictures.size(); i++)
		{
			if (packageName.equals(((WallpaperInfoBean)wallpaperPictures.get(i)).getPackageName())) {
				if(packageName.equals(this.getPackageName()))
				{
					wallpaperPictures.remove(i);
					i--;
				}else{
					// Wallpaper-cache entries pass only while items has nothing for this package,
					// so at most one gets in, and none if an acer entry already did.
					if (containsPackage(packageName)) {
						continue;
					}
					items.add(wallpaperPictures.get(i));
				}
			} 
		}
    }
	
	/**
	 * Stops at the first match.
	 */
	public boolean containsPackage(String packageName){
    	boolean found = false;
		for(Object item : items)
		{
			if (item instanceof WallpaperInfoBean) {
				if (packageName.equals(((WallpaperInfoBean)item).getPackageName())) {
					found = true;
					break;
				}
			}
		}
		return found;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_wall);
		ActivityRegistry.getInstance().register(this);
		
    	registerPackageReceiver();
    	
    	
		findViews();
		backLayout.setOnClickListener(new BackClickListener(this));
		backIcon.setOnClickListener(new BackClickListener(this));
		
		// adapter stays null until the next line, so removeItemsOfPackage must not be reached
		// before then.
		loadData();
		adapter = new HomeWallAdapter(this);
		
		setGridAdapter(adapter);
		
		// setOverScrollMode exists from API 9, one above FROYO.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){  
			gridView.setOverScrollMode(View.OVER_SCROLL_NEVER); 
		} 
		
		// The callback is attached last, after items and adapter exist.
		packageReceiver.setCallback(new ReceiverCallback(this));
	}

	@Override  
    protected void onPause() {  
		super.onPause();  
	} 
	
	@Override  
    protected void onResume() {  
          
        super.onResume();  
    }
	
	@Override  
    protected void onDestroy() {  
  
        if(null != packageReceiver){
    		this.unregisterReceiver(packageReceiver);
    	}
    	
		super.onDestroy();
	}
}
