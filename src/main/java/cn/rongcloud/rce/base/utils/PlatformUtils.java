package cn.rongcloud.rce.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks for the other apps that a share can go to.
 */
public class PlatformUtils {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static boolean isQQClientAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
