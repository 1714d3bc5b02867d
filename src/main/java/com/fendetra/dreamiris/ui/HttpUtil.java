/*
 * Fetches a URL with HttpURLConnection, either into memory as UTF-8 text or into a file with
 * optional progress callbacks. Both public methods go through open, which sets the timeouts and
 * turns any status but 200 into an exception. Callers therefore see a single failure path: get
 * returns null and download returns false, each after printing the stack trace.
 */
package com.fendetra.dreamiris.ui;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    /**
     * Runs on the downloading thread, once per chunk of up to 8192 bytes.
     */
    public interface Progress {
        void onProgress(long done, long total);
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        // getResponseCode sends the request, so a network error throws here too; any status but
        // 200, even 204 or 206, counts as a failure.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new Exception("HTTP " + conn.getResponseCode() + " " + url);
        }
        return conn;
    }

    /**
     * The body as UTF-8 text, or null when the request fails.
     */
    public static String get(String url) {
        try {
            HttpURLConnection conn = open(url);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            in.close();
            conn.disconnect();
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the body to file, telling progress after each chunk. Returns false when the request
     * or the writing fails; what was written stays.
     */
    public static boolean download(String url, File file, Progress progress) {
        try {
            HttpURLConnection conn = open(url);
            // getContentLength is widened to long and is -1 when the server sends no length; it
            // reaches progress unchanged.
            long total = conn.getContentLength();
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
                done += n;
                if (progress != null) {
                    progress.onProgress(done, total);
                }
            }
            out.close();
            in.close();
            conn.disconnect();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
