package cn.ixririo.bpm.lib.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {
    /**
     * The device's id that stays the same across starts (Android's ANDROID_ID).
     */
    public static String getUniqueId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
