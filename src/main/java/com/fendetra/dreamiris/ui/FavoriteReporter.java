/*
 * Builds the report URL on the caller's thread and sends it as a GET on a new thread, ignoring the
 * response.
 */
package com.fendetra.dreamiris.ui;

import com.fendetra.dreamiris.dao.AdInfoBean;
import com.fendetra.dreamiris.dao.WallpaperInfoBean;

import java.net.URLEncoder;

/**
 * Tells the content server that an item was shown (action 0) or installed (action 1).
 */
public class FavoriteReporter {
    private static final String REPORT_URL = "https://admin.content.example/api/report.php";
    private static final FavoriteReporter instance = new FavoriteReporter();

    public static FavoriteReporter getInstance() {
        return instance;
    }

    public void report(Object item, int action, String key, String userId) {
        // Any item that is not a WallpaperInfoBean is cast to AdInfoBean, so callers pass only
        // these two types.
        String packageName = item instanceof WallpaperInfoBean
                ? ((WallpaperInfoBean) item).getPackageName()
                : ((AdInfoBean) item).getPackageName();
        final String url;
        try {
            // String.valueOf turns a null userId into "null" before encoding; a null key or
            // package name makes encode throw, so the report is dropped.
            url = REPORT_URL + "?userid=" + URLEncoder.encode(String.valueOf(userId), "UTF-8")
                    + "&key=" + URLEncoder.encode(key, "UTF-8") + "&action=" + action
                    + "&packname=" + URLEncoder.encode(packageName, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result is not read, so a failed request goes unnoticed.
                HttpUtil.get(url);
            }
        }).start();
    }
}
