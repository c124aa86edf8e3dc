package cn.rongcloud.rce.base.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Checks of permissions that are granted in the system settings rather than by a prompt.
 */
public class PermissionUtils {

    /**
     * Whether the app may draw over other apps (always so before Android 6).
     */
    public static boolean canDrawOverlay(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
