package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndroidUtilCode's PermissionUtils: checks runtime permissions and asks for the
 * missing ones through the transparent {@link UtilsTransActivity}, then reports to the callback.
 */
public final class PermissionUtils {
    static final int REQUEST_CODE = 0x0B1A;
    /** The request the transparent activity is serving, if any. */
    static PermissionUtils pending;

    private final String[] permissions;
    private SimpleCallback simpleCallback;
    private OnRationaleListener rationaleListener;

    private PermissionUtils(String[] permissions) {
        this.permissions = permissions;
    }

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    public interface OnRationaleListener {
        void rationale(UtilsTransActivity activity, ShouldRequest shouldRequest);

        /**
         * Empty here, while the library's ShouldRequest has again(boolean) to go on with or give
         * up the request; so a rationale here ends the request at once, and the SimpleCallback is
         * never called.
         */
        interface ShouldRequest {
        }
    }

    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(Utils.getApp(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils callback(SimpleCallback callback) {
        simpleCallback = callback;
        return this;
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        rationaleListener = listener;
        return this;
    }

    public void request() {
        if (isGranted(permissions)) {
            report();
            return;
        }
        pending = this;
        Intent intent = new Intent(Utils.getApp(), UtilsTransActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }

    /** Called by the transparent activity once it is up: rationale first, else the system dialog. */
    void onActivityCreate(UtilsTransActivity activity) {
        List<String> missing = new ArrayList<>();
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (showRationale && rationaleListener != null) {
            pending = null;
            rationaleListener.rationale(activity, new OnRationaleListener.ShouldRequest() {
            });
            activity.finish();
            return;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /** Called by the transparent activity with the system dialog's answer. */
    void onRequestPermissionsResult(Activity activity) {
        pending = null;
        activity.finish();
        report();
    }

    private void report() {
        if (simpleCallback == null) {
            return;
        }
        if (isGranted(permissions)) {
            simpleCallback.onGranted();
        } else {
            simpleCallback.onDenied();
        }
    }
}
