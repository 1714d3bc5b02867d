/*
 * Decodes the three wallpaper frame drawables once, scales each to the screen size held in
 * ScreenUtil, and hands them out by index from one shared instance. getBitmap loads them lazily on
 * first use.
 */
package com.fendetra.dreamiris.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fendetra.jinsewujiao.R;

/**
 * The own live wallpaper's frames, fitted to the screen.
 */
public class ImageCache {
    private static final int[] FRAMES = { R.drawable.wall_frame1, R.drawable.wall_frame2, R.drawable.wall_frame3 };
    private static final ImageCache instance = new ImageCache();
    private Bitmap[] bitmaps;

    public static ImageCache getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (bitmaps != null) {
            return;
        }
        Bitmap[] loaded = new Bitmap[FRAMES.length];
        for (int i = 0; i < FRAMES.length; i++) {
            Bitmap frame = BitmapFactory.decodeResource(context.getResources(), FRAMES[i]);
            // ScreenUtil.init must have run first, because createScaledBitmap throws while the
            // width or height is still 0.
            loaded[i] = Bitmap.createScaledBitmap(frame, ScreenUtil.screenWidth, ScreenUtil.screenHeight, true);
        }
        bitmaps = loaded;
    }

    /** Frame n, going round after the last. */
    public Bitmap getBitmap(Context context, int n) {
        init(context);
        // The index wraps: with three frames, n 4 gives frame 1.
        return bitmaps[n % bitmaps.length];
    }
}
