package io.rong.contactcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the contact-card plugin's extension module. Made, it registers the card message
 * type and its item provider (a line "Card: name"; a click goes to the click listener). Its
 * plugin opens the app's picker through the select-list provider; the picker answers RESULT_OK
 * with the extras {@link #EXTRA_USER_ID}, {@link #EXTRA_NAME} and {@link #EXTRA_PORTRAIT}; the
 * info provider then gives the card's user, which is sent as a {@link ContactMessage} to the
 * extension bar's conversation.
 */
public class ContactCardExtensionModule implements IExtensionModule {
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_PORTRAIT = "portrait";
    private static final int REQUEST_CONTACT = 55;

    private final IContactCardSelectListProvider selectListProvider;
    private final IContactCardInfoProvider infoProvider;
    private final IContactCardClickListener clickListener;
    private final ContactCardPlugin plugin = new ContactCardPlugin();

    public ContactCardExtensionModule(IContactCardSelectListProvider selectListProvider, IContactCardInfoProvider infoProvider,
                                      IContactCardClickListener clickListener) {
        this.selectListProvider = selectListProvider;
        this.infoProvider = infoProvider;
        this.clickListener = clickListener;
        RongIM.registerMessageType(ContactMessage.class);
        RongIM.registerMessageTemplate(new ContactMessageProvider());
    }

    @Override
    public List<IPluginModule> getPluginModules(io.rong.imlib.model.Conversation.ConversationType conversationType) {
        return Collections.<IPluginModule>singletonList(plugin);
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return Collections.emptyList();
    }

    private class ContactCardPlugin implements IPluginModule {
        private RongExtension extension;

        @Override
        public Drawable obtainDrawable(Context context) {
            // No icon here, unlike the library's plugin, which shows a card icon in the extension
            // bar.
            return null;
        }

        @Override
        public String obtainTitle(Context context) {
            // The title is fixed text in this stub; the library takes it from a string resource.
            return "Card";
        }

        @Override
        public void onClick(Fragment currentFragment, RongExtension extension) {
            this.extension = extension;
            selectListProvider.onContactPluginClick(REQUEST_CONTACT, currentFragment, extension, this);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK || data == null || extension == null) {
                return;
            }
            final RongExtension target = extension;
            infoProvider.getContactAppointedInfoProvider(data.getStringExtra(EXTRA_USER_ID), data.getStringExtra(EXTRA_NAME),
                    data.getStringExtra(EXTRA_PORTRAIT), new IContactCardInfoProvider.IContactCardInfoCallback() {
                        @Override
                        public void getContactCardInfoCallback(List<? extends UserInfo> list) {
                            if (list == null || list.isEmpty()) {
                                return;
                            }
                            UserInfo user = list.get(0);
                            ContactMessage card = ContactMessage.obtain(user.getUserId(), user.getName(),
                                    user.getPortraitUri() == null ? "" : user.getPortraitUri().toString(), RongIM.getInstance().getCurrentUserId());
                            RongIM.getInstance().sendMessage(Message.obtain(target.getTargetId(), target.getConversationType(), card),
                                    null, null, null);
                        }
                    });
        }
    }

    @ProviderTag(messageContent = ContactMessage.class)
    private class ContactMessageProvider extends IContainerItemProvider.MessageProvider<ContactMessage> {
        @Override
        public View newView(Context context, ViewGroup group) {
            // A bare TextView stands in for the library's card bubble, which shows the user's
            // portrait beside the name.
            return new TextView(context);
        }

        @Override
        public void bindView(View view, int position, ContactMessage content, UIMessage message) {
            ((TextView) view).setText(getContentSummary(content));
        }

        @Override
        public Spannable getContentSummary(ContactMessage data) {
            return new SpannableString("Card: " + data.getName());
        }

        @Override
        public void onItemClick(View view, int position, ContactMessage content, UIMessage message) {
            clickListener.onContactCardClick(view, content);
        }
    }
}
