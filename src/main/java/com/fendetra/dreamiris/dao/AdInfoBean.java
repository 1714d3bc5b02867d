package com.fendetra.dreamiris.dao;

/**
 * One recommended app of the index feed's "aer" entries.
 */
public class AdInfoBean {
	/**
	 * Fields keep the feed's names, while the getters use the names shared with WallpaperInfoBean:
	 * name is the description, packName the package.
	 */
	private String id;
	private String name;
	private String type;
	private String url;
	private String packName;
	private String image;

	public AdInfoBean(String id, String name, String type, String url,
			String packName, String image) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.url = url;
		this.packName = packName;
		this.image = image;
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return name;
	}

	/** The ad's type, handed to the download as its detail. */
	public String getDetail() {
		return type;
	}

	public String getDownloadUrl() {
		return url;
	}

	public String getPackageName() {
		return packName;
	}

	public String getIconUrl() {
		return image;
	}
}
