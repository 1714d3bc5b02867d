/*
 * Delivers grid tile pictures. A URL is first looked up in an in-memory map; on a miss, a job on a
 * pool of three threads reuses or downloads the file under AppState.imageDir, decodes it and
 * caches it. Results are posted back through a main-looper handler. show applies a picture only if
 * the holder still carries the position it was requested for, so a cell reused for another
 * position keeps its newer picture.
 */
package com.fendetra.dreamiris.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.fendetra.dreamiris.adapter.GridViewHolder;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tile pictures: kept in memory and under AppState.imageDir on external storage, fetched from
 * the server once.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();
    /**
     * Both the pool threads and the caller use this map, so every access holds its lock; entries
     * are only ever added.
     */
    private final HashMap<String, Bitmap> memory = new HashMap<String, Bitmap>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * Sets the picture at url on the holder's icon, unless by then the holder shows another
     * position.
     */
    public void loadImage(final String url, final int position, final GridViewHolder holder) {
        Bitmap bitmap;
        synchronized (memory) {
            bitmap = memory.get(url);
        }
        if (bitmap != null) {
            show(bitmap, position, holder);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A failed download or an undecodable file yields null, and the tile then keeps
                // whatever it already showed.
                final Bitmap loaded = fetch(url);
                if (loaded != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            show(loaded, position, holder);
                        }
                    });
                }
            }
        });
    }

    private Bitmap fetch(String url) {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + AppState.imageDir,
                FileNameUtil.getFileName(url));
        if (!file.exists()) {
            // One part file per thread, as a tile may ask for its picture again while it loads.
            File part = new File(file.getPath() + "." + Thread.currentThread().getId());
            // The download goes to the part file, which is renamed only when complete. A
            // half-written file therefore never sits at the final path, where exists() would
            // accept it on a later call.
            if (!HttpUtil.download(url, part, null) || !part.renameTo(file)) {
                part.delete();
                return null;
            }
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null) {
            synchronized (memory) {
                memory.put(url, bitmap);
            }
        }
        return bitmap;
    }

    private void show(Bitmap bitmap, int position, GridViewHolder holder) {
        if (holder.position == position) {
            holder.iconImage.setBackgroundDrawable(new BitmapDrawable(holder.iconImage.getResources(), bitmap));
        }
    }
}
