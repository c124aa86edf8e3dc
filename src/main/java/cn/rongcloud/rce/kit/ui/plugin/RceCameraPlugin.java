/*
 * Adds a camera entry to a conversation's extension bar, titled from a string resource and with no
 * icon of its own. A tap opens CameraTransitActivity with the conversation's target id and type.
 */
package cn.rongcloud.rce.kit.ui.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.chat.CameraTransitActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * The camera button of a conversation's extension bar: takes a photo (CameraTransitActivity) and
 * sends it to the conversation.
 */
public class RceCameraPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return null;
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rce_plugin_camera);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // Started with startActivity, not for a result, so onActivityResult below receives nothing
        // from it. The type is passed as the ConversationType itself, not as its int value.
        currentFragment.startActivity(new Intent(currentFragment.getActivity(), CameraTransitActivity.class)
                .putExtra(CameraTransitActivity.TARGET_ID, extension.getTargetId())
                .putExtra(CameraTransitActivity.CONVERSATION_TYPE, extension.getConversationType()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
