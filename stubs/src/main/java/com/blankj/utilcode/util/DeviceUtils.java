package com.blankj.utilcode.util;

import android.os.Build;
import android.provider.Settings;

/** Stand-in for AndroidUtilCode's DeviceUtils: the device's Android id and model name. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getAndroidID() {
        String id = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getModel() {
        String model = Build.MODEL;
        return model == null ? "" : model.trim();
    }
}
