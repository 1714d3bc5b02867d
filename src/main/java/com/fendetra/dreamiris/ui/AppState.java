package com.fendetra.dreamiris.ui;

/**
 * State shared by the screens of one process.
 */
public class AppState {
    /** Folders under external storage for cached pictures and update packages. */
    public static String imageDir;
    public static String updateDir;
    /** How many times the app has been started, 1 on the first launch. */
    public static int launchCount;
    /**
     * Not saved: like every field here, it is lost with the process and must be set again on each
     * start.
     */
    public static String userId;
    /** Size of the first tile, which the first-launch guide frames. */
    public static int guideWidth;
    public static int guideHeight;
    /** While 1, the main grid records the size of its first laid-out picture. */
    public static int measureState;
    public static int iconWidth;
    public static int iconHeight;
}
