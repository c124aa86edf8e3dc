/*
 * Replaces the stock image plugin's click so that it opens NewPictureSelectorActivity once storage
 * and camera permissions are granted, and asks for them first otherwise. Both paths go through the
 * RongExtension, so the plugin receives the activity or permission result.
 */
package cn.rongcloud.rce.kit.ui.plugin;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.rongcloud.rce.base.ui.picture.NewPictureSelectorActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.utilities.PermissionCheckUtil;

public class RceImagePlugin extends ImagePlugin {

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {

        extension.getConversationType();
        extension.getTargetId();
        String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA"};

        // With all three permissions granted, the selector opens under request code 23. Otherwise
        // they are requested under request code 255.
        if (PermissionCheckUtil.checkPermissions(currentFragment.getContext(), permissions)) {
            extension.startActivityForPluginResult(new Intent(currentFragment.getActivity(), NewPictureSelectorActivity.class), 23, this);
        } else {
            extension.requestPermissionForPluginResult(permissions, 255, this);
        }

    }


}
