package com.blankj.utilcode.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * Stand-in for AndroidUtilCode's UtilsTransActivity: the transparent activity that a
 * {@link PermissionUtils} request runs in (declared in the app's manifest).
 */
public class UtilsTransActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionUtils request = PermissionUtils.pending;
        if (request == null) {
            finish();
        } else if (savedInstanceState == null) {
            request.onActivityCreate(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils request = PermissionUtils.pending;
        if (requestCode == PermissionUtils.REQUEST_CODE && request != null) {
            request.onRequestPermissionsResult(this);
        } else {
            finish();
        }
    }
}
