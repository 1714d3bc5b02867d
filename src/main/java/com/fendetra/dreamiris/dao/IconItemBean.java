package com.fendetra.dreamiris.dao;

/**
 * A tile that only shows a picture, such as the "推荐" tile at the end of the main grid.
 */
public class IconItemBean {
	/**
	 * An Android resource id, not a URL, so the picture needs no download.
	 */
	private int resId;
	private String name;

	public IconItemBean(int resId, String name) {
		this.resId = resId;
		this.name = name;
	}

	public int getResId() {
		return resId;
	}
}
