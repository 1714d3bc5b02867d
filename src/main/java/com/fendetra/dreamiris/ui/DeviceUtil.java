package com.fendetra.dreamiris.ui;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtil {
    private static int screenWidth;
    private static int screenHeight;

    /**
     * Must be called before getDeviceId; otherwise the id ends in "0x0".
     */
    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    /**
     * The code the registration server knows this device by: model, Android id and screen size,
     * for example "Pixel_3f2a9c_1080x2340".
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Spaces in the model become underscores, so the id stays a single token.
        return Build.MODEL.replace(' ', '_') + "_" + androidId + "_" + screenWidth + "x" + screenHeight;
    }
}
