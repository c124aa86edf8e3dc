/*
 * Adds what a chat needs to show cloud disk cards to the transfer test setup. Before each test,
 * both message types and their providers are registered with RongIM. The helpers open a
 * conversation screen, read the drawn card views out of its message list, and find a card by its
 * text.
 */
package cn.rongcloud.rce.clouddisk;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.rongcloud.rce.clouddisk.message.RCCSaveFileMessage;
import cn.rongcloud.rce.clouddisk.message.RCCSendFileMessage;
import cn.rongcloud.rce.clouddisk.provider.RCCSaveFileProvider;
import cn.rongcloud.rce.clouddisk.provider.RCCSendFileProvider;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.activity.ConversationActivity;
import io.rong.imlib.model.Conversation;

/** The cloud disk's cards in the chats, registered as RceApp.initApp does. */
public abstract class ChatTestBase extends TransferTestBase {

    @Before
    public void registerCards() {
        // These are registered before any chat is launched, so messages of these types can be
        // parsed and then drawn by their providers.
        RongIM.registerMessageType(RCCSendFileMessage.class);
        RongIM.registerMessageType(RCCSaveFileMessage.class);
        RongIM.registerMessageTemplate(new RCCSendFileProvider());
        RongIM.registerMessageTemplate(new RCCSaveFileProvider());
    }

    /** The chat with a user (private) or a group, as the conversation list opens it. */
    protected ConversationActivity chat(Conversation.ConversationType type, String targetId) {
        // The conversation type is passed as its int value and the target as its id, under
        // ConversationActivity's own extra keys.
        return launch(ConversationActivity.class, new Intent(app, ConversationActivity.class)
                .putExtra(ConversationActivity.CONVERSATION_TYPE, type.getValue())
                .putExtra(ConversationActivity.TARGET_ID, targetId));
    }

    /** The messages the chat shows, each as the view its provider drew. */
    protected static List<View> cards(ConversationActivity chat) {
        // The list is found by a depth-first search of the window's view tree, which returns the
        // first ListView it meets.
        ListView list = find(chat.getWindow().getDecorView());
        // The list is measured and laid out at 480 by 4000 pixels so that it creates child rows
        // for the messages that fit in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's second child is taken as the message body, and the body's second child as
            // the provider's card. The casts depend on this fixed shape: any other layout throws
            // or returns the wrong view.
            ViewGroup body = (ViewGroup) ((ViewGroup) list.getChildAt(i)).getChildAt(1);
            cards.add(body.getChildAt(1));
        }
        return cards;
    }

    /** The card's text, less the zero-width spaces its names are wrapped at. */
    protected static String shown(View card) {
        // Removing U+200B lets tests match a name as a plain string.
        return text(card).replace("\u200B", "");
    }

    /** The card that shows the text. */
    protected static View card(ConversationActivity chat, String shown) {
        for (View card : cards(chat)) {
            if (shown(card).contains(shown)) {
                return card;
            }
        }
        // The error includes the text that was searched for, which shows what was expected when no
        // card matches.
        throw new AssertionError("no card shows " + shown);
    }

    /**
     * Searches children in order, depth-first, and returns null when the subtree holds no
     * ListView.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
