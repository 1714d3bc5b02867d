package com.fendetra.dreamiris.ui;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ApkFileUtils {
    /**
     * Keeps a downloaded feed in the app's own files, under its key ("acer", "wallpaper").
     */
    public static void writeCache(Context context, String data, String key) {
        try {
            // Overwrites any earlier cache under the same key; a failed write is only printed.
            OutputStream out = new FileOutputStream(new File(context.getFilesDir(), key));
            out.write(data.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The feed cached under key, or null when none is.
     */
    public static String readCache(Context context, String key) {
        File file = new File(context.getFilesDir(), key);
        if (!file.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked, so it is called until the buffer is full.
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            in.close();
            // Decoded as UTF-8, matching writeCache.
            return new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean getFlag(Context context, String name) {
        // Flags live in the "setinfo" preferences, and a flag never set reads false.
        return context.getSharedPreferences("setinfo", Context.MODE_PRIVATE).getBoolean(name, false);
    }

    /**
     * Only ever sets true; commit writes before returning.
     */
    public static void setFlag(Context context, String name) {
        context.getSharedPreferences("setinfo", Context.MODE_PRIVATE).edit().putBoolean(name, true).commit();
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * True when path holds a whole package that Android can read; a download still under way
     * leaves a partial file that it cannot.
     */
    public static boolean isDownloaded(PackageManager packageManager, String path) {
        // Both checks are needed: exists alone would accept a half-written file.
        return exists(path) && packageManager.getPackageArchiveInfo(path, 0) != null;
    }
}
