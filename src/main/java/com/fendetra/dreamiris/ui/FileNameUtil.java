package com.fendetra.dreamiris.ui;

public class FileNameUtil {
    /**
     * The last path segment of a URL, "b.apk" for "https://host/a/b.apk"; "" for no URL.
     */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        // A URL without '/' is returned whole, since lastIndexOf then gives -1.
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
