package com.fendetra.dreamiris.ui;

public class ProgressFormatter {
    /**
     * The progress text of a running download, "45%" for 45 of 100 bytes; "0%" while the total is
     * unknown.
     */
    public static String formatPercent(long total, long done) {
        if (total <= 0) {
            return "0%";
        }
        // Truncates: 999 of 1000 gives "99%".
        return (done * 100 / total) + "%";
    }
}
