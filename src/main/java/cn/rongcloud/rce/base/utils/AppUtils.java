package cn.rongcloud.rce.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import cn.rongcloud.rce.base.BaseApp;

import java.io.File;

/**
 * The app itself: its name, and installing an APK it has downloaded.
 */
public class AppUtils {

    /**
     * Request code of the "install unknown apps" settings screen; the screen that started it
     * installs mInstallApkPath once it returns.
     */
    public static final int REQUEST_INSTALL_PERMISSION = 12345;

    /**
     * The APK waiting for the install permission.
     */
    public static String mInstallApkPath;

    public static String getApplicationName(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(pm.getApplicationLabel(info));
    }

    /**
     * Installs the APK, first sending the user to allow installs from this app where Android 8+
     * asks for it; the activity gets that screen's result under REQUEST_INSTALL_PERMISSION.
     */
    public static void installApk(Activity activity, String path) {
        if (needsInstallPermission(activity)) {
            mInstallApkPath = path;
            activity.startActivityForResult(installPermissionIntent(activity), REQUEST_INSTALL_PERMISSION);
            return;
        }
        activity.startActivity(installIntent(activity, path));
    }

    /**
     * installApk for callers without an activity at hand: the settings screen or the installer
     * opens in a new task.
     */
    public static void installApkO(String path) {
        Context context = BaseApp.getInstance();
        Intent intent;
        if (needsInstallPermission(context)) {
            mInstallApkPath = path;
            intent = installPermissionIntent(context);
        } else {
            intent = installIntent(context, path);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static boolean needsInstallPermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !context.getPackageManager().canRequestPackageInstalls();
    }

    private static Intent installPermissionIntent(Context context) {
        return new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + context.getPackageName()));
    }

    private static Intent installIntent(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri(context, new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * A URI of the file that other apps may read: a FileProvider one from Android 7 on.
     */
    static Uri fileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
        }
        return Uri.fromFile(file);
    }
}
