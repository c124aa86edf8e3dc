package io.rong.common;

import android.content.Context;
import android.os.Build;

/** Stand-in for the IM SDK's storage helper: whether scoped storage (Android 10) applies. */
public class LibStorageUtils {
    private static final int Q = 29;

    /** True when both the device and the app's target SDK are Android 10 or later. */
    public static boolean isBuildAndTargetForQ(Context context) {
        return Build.VERSION.SDK_INT >= Q && context != null && context.getApplicationInfo().targetSdkVersion >= Q;
    }
}
