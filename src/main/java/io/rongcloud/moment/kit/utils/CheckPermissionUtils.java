package io.rongcloud.moment.kit.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import io.rongcloud.moment.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission helpers of the moments kit.
 */
public class CheckPermissionUtils {

    /**
     * True when every permission is held; otherwise asks for the missing ones (the answer comes
     * to the activity's onRequestPermissionsResult with the request code) and returns false.
     */
    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    public static boolean allPermissionGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The permissions' labels, separated by "、".
     */
    public static String getNotGrantedPermissionMsg(Context context, List<String> permissions) {
        StringBuilder message = new StringBuilder();
        PackageManager manager = context.getPackageManager();
        for (String permission : permissions) {
            CharSequence label = permission;
            try {
                label = manager.getPermissionInfo(permission, 0).loadLabel(manager);
            } catch (PackageManager.NameNotFoundException e) {
                // the permission's own name stands
            }
            message.append(message.length() > 0 ? "、" : "").append(label);
        }
        return message.toString();
    }

    /**
     * Shows the message with "settings" and "cancel"; the listener hears which was pressed.
     */
    public static void showPermissionAlert(Context context, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.rc_moment_settings, listener)
                .setNegativeButton(R.string.rc_moment_cancel, listener)
                .show();
    }
}
