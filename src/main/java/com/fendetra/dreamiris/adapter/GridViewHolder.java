package com.fendetra.dreamiris.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one grid tile. imageKey is the item's key ("wall_<id>" or "aer_<id>"), by which
 * download states find their tile; position is the item the tile shows now.
 */
public class GridViewHolder {
	public ImageView iconImage;
	public RelativeLayout infoLayout;
	public TextView describeText;
	public TextView settingText;
	/**
	 * Matched against broadcast keys, so a reused tile that kept an old key would show another
	 * item's download.
	 */
	public String imageKey;
	public int position;
}
