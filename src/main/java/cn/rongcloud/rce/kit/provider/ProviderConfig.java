package cn.rongcloud.rce.kit.provider;

import android.content.Context;

import io.rong.contactcard.ContactCardExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;

/**
 * What the kit plugs into the IM kit: its extension module (RceExtensionModule), with the
 * contact-card module that the contact-card task hands in, and the forward filter of that task.
 */
public class ProviderConfig {

    /**
     * Rebuilds a message that is to be forwarded; null when it has nothing to rebuild.
     */
    public interface ForwardActionListener {
        Message onFilterMessage(UIMessage message);
    }

    private static final RceExtensionModule mExtensionModule = new RceExtensionModule();
    private static ContactCardExtensionModule mContactCardExtensionModule;
    private static ForwardActionListener mForwardActionListener;

    /**
     * Registers the kit's extension module; called each time the server's config has come, after
     * a change of server has removed it. Registering it again changes nothing.
     */
    public static void init(Context context) {
        RongExtensionManager.getInstance().registerExtensionModule(mExtensionModule);
    }

    public static void setContactCardExtensionModule(ContactCardExtensionModule module) {
        mContactCardExtensionModule = module;
    }

    static ContactCardExtensionModule getContactCardExtensionModule() {
        return mContactCardExtensionModule;
    }

    public static void setForwardActionListeners(ForwardActionListener listener) {
        mForwardActionListener = listener;
    }
}
