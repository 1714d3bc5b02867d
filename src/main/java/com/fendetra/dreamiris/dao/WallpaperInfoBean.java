package com.fendetra.dreamiris.dao;

/**
 * One wallpaper of the feeds ("picture" entries and the list feed). The two-argument form is the
 * app's own wallpaper, which has no id and no download.
 */
public class WallpaperInfoBean {
	private String id;
	private String name;
	private String image;
	private String apk;
	private String packName;
	private String version;
	private String versionCode;
	// The feeds carry no size, so it stays null until one does.
	private String size;

	public WallpaperInfoBean(String id, String name, String image, String apk,
			String packName, String version, String versionCode) {
		this.id = id;
		this.name = name;
		this.image = image;
		this.apk = apk;
		this.packName = packName;
		this.version = version;
		this.versionCode = versionCode;
	}

	/**
	 * For the own wallpaper, id, image, apk, version and versionCode stay null, so callers must
	 * test the package name, not the id or URL.
	 */
	public WallpaperInfoBean(String name, String packName) {
		this.name = name;
		this.packName = packName;
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return name;
	}

	public String getIconUrl() {
		return image;
	}

	/**
	 * Null for the own wallpaper, which has nothing to download.
	 */
	public String getDownloadUrl() {
		return apk;
	}

	public String getPackageName() {
		return packName;
	}

	public String getVersion() {
		return version;
	}

	public String getSize() {
		return size;
	}
}
