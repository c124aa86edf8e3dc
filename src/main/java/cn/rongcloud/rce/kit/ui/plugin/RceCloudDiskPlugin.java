/*
 * Adds a cloud disk entry to a conversation's extension bar, titled from a string resource and
 * with no icon of its own. A tap opens CloudFileSelectorActivity, which takes over from there.
 */
package cn.rongcloud.rce.kit.ui.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.clouddisk.ui.activity.CloudFileSelectorActivity;
import cn.rongcloud.rce.kit.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * The cloud disk button of a conversation's extension bar: files picked in the disk
 * (CloudFileSelectorActivity) are sent to the conversation as disk file cards.
 */
public class RceCloudDiskPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return null;
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rcc_cloud_disk_title);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // The conversation type goes as its int value under the base package's Constants keys. The
        // activity is started without a request code, so nothing comes back through
        // onActivityResult.
        currentFragment.startActivity(new Intent(currentFragment.getActivity(), CloudFileSelectorActivity.class)
                .putExtra(Constants.TARGET_ID, extension.getTargetId())
                .putExtra(Constants.CONVERSATION_TYPE, extension.getConversationType().getValue()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
