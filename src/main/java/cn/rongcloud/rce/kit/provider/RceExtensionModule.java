package cn.rongcloud.rce.kit.provider;

import cn.rongcloud.rce.kit.ui.emoji.RceEmoticon;
import cn.rongcloud.rce.kit.ui.plugin.RceCameraPlugin;
import cn.rongcloud.rce.kit.ui.plugin.RceCloudDiskPlugin;
import cn.rongcloud.rce.kit.ui.plugin.RceImagePlugin;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import io.rong.contactcard.ContactCardExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The kit's extension module (ProviderConfig registers it; a change of server removes it by this
 * class's simple name): the image, camera and cloud disk (while its feature is on) plugins and the
 * contact card's plugins in a conversation's extension bar, and the kit's emoticon tab.
 */
public class RceExtensionModule implements IExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        plugins.add(new RceImagePlugin());
        plugins.add(new RceCameraPlugin());
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_CLOUD_DISK)) {
            plugins.add(new RceCloudDiskPlugin());
        }
        ContactCardExtensionModule contactCard = ProviderConfig.getContactCardExtensionModule();
        if (contactCard != null) {
            plugins.addAll(contactCard.getPluginModules(conversationType));
        }
        return plugins;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return Collections.<IEmoticonTab>singletonList(new RceEmoticon());
    }
}
