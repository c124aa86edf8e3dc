package cn.rongcloud.rce.kit.provider;

import android.content.Context;

import cn.rongcloud.rce.kit.ui.forward.ForwardClickActions;

import io.rong.contactcard.ContactCardExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;

/**
 * What the kit plugs into the IM kit: its extension module (RceExtensionModule), with the
 * contact-card module that the contact-card task hands in, the conversation screen's forward
 * action for checked messages, and the forward filter of the contact-card task.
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
    private static boolean mForwardActionAdded;

    /**
     * Registers the kit's extension module; called each time the server's config has come, after
     * a change of server has removed it. Registering it again changes nothing.
     */
    public static void init(Context context) {
        RongExtensionManager.getInstance().registerExtensionModule(mExtensionModule);
        if (!mForwardActionAdded) {
            mForwardActionAdded = true;
            RongIM.getInstance().addMoreClickAction(new ForwardClickActions());
        }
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

    /**
     * The message to forward in place of the given one: what the forward filter rebuilds, else
     * the message itself.
     */
    public static Message filterForwardMessage(Message message) {
        Message filtered = mForwardActionListener == null ? null : mForwardActionListener.onFilterMessage(UIMessage.obtain(message));
        return filtered != null ? filtered : message;
    }
}
