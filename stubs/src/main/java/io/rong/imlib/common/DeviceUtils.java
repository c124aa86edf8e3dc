package io.rong.imlib.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the IM SDK's device helper: an id for this install and app key, made once and kept
 * in the app's preferences.
 */
public class DeviceUtils {
    public static String getDeviceId(Context context, String appKey) {
        SharedPreferences preferences = context.getSharedPreferences("rc_device", Context.MODE_PRIVATE);
        String key = "device_id_" + appKey;
        String id = preferences.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(key, id).apply();
        }
        return id;
    }
}
