/*
 * Runs the multi-select forward action in a conversation. Each checked message is tested in order,
 * and forwardable ones are converted into outgoing messages. Group notices become text, and
 * public-service rich content becomes plain rich-content messages. If every message passes, the
 * list goes to ForwardActivity; if one fails, a dialog explains that the selection can't be
 * forwarded.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.kit.ui.widget.CannotForwardMessageDialog;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;

import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.imkit.actions.IClickActions;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.PublicServiceMultiRichContentMessage;
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.message.RichContentItem;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

public class ForwardClickActions implements IClickActions {
    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rce_selector_multi_forward);
    }

    @Override
    public void onClick(Fragment fragment) {
        ConversationFragment conversationFragment = (ConversationFragment) fragment;
        List<Message> checkedMessage = conversationFragment.getCheckedMessages();
        // This starts as true, so an empty selection stays allowed but yields no results, and then
        // neither the activity nor the dialog appears.
        boolean isAllowed = true;

        List<Message> results = new ArrayList<>();
        for (Message message : checkedMessage) {
            isAllowed = allowForward(message);
            if (isAllowed) {
                if (message.getContent() instanceof GroupNoticeMessage) {
                    // The notice text is re-sent as a plain text message to the same target and
                    // conversation type.
                    TextMessage textMessage = TextMessage.obtain(((GroupNoticeMessage) message.getContent()).getContent());
                    Message result = Message.obtain(message.getTargetId(), message.getConversationType(), textMessage);
                    results.add(result);
                } else if (message.getContent() instanceof PublicServiceRichContentMessage) {
                    if (((PublicServiceRichContentMessage) message.getContent()).getMessage() != null) {
                        RichContentItem richContentItem = ((PublicServiceRichContentMessage) message.getContent()).getMessage();
                        if (richContentItem != null) {
                            results.add(getRichContentMessage(richContentItem, message));
                        }
                    }
                } else if(message.getContent() instanceof  PublicServiceMultiRichContentMessage) {
                    PublicServiceMultiRichContentMessage publicServiceMultiRichContentMessage = (PublicServiceMultiRichContentMessage) message.getContent();
                    if (publicServiceMultiRichContentMessage != null) {
                        ArrayList<RichContentItem> items = publicServiceMultiRichContentMessage.getMessages();
                        if (items != null) {
                            for (RichContentItem item : items) {
                                if (item != null) {
                                    // Each non-null item becomes its own message: three items give
                                    // three results.
                                    results.add(getRichContentMessage(item, message));
                                }
                            }
                        }
                    }
                } else {
                    // Any other content is forwarded as the original Message object, or as the
                    // forward filter rebuilds it (a contact card).
                    results.add(ProviderConfig.filterForwardMessage(message));
                }
            } else {
                // The first disallowed message ends the loop, so a single such message blocks the
                // whole batch.
                break;
            }
        }


        // Both conditions are needed, because allowed messages can still produce no results, for
        // example a rich-content message whose item is null.
        if (results.size() > 0 && isAllowed) {
            Intent intent = new Intent(fragment.getActivity(), ForwardActivity.class);
            intent.putParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST, (ArrayList<? extends Parcelable>) results);
            intent.putExtra(ForwardConst.SINGLE_FORWARD, false);
            // The forward screen is started from the hosting activity with request code 53, so
            // that activity receives the result.
            fragment.getActivity().startActivityForResult(intent, 53);
        } else if (!isAllowed) {
            CannotForwardMessageDialog dialog = new CannotForwardMessageDialog(fragment.getActivity());
            dialog.show();
        }

    }

    /**
     * Copies the item's title, digest, image URL and link into a rich-content message, addressed
     * to the original message's target and conversation type.
     */
    private Message getRichContentMessage(RichContentItem richContentItem, Message message) {
        RichContentMessage commContent = RichContentMessage.obtain(richContentItem.getTitle(), richContentItem.getDigest(), richContentItem.getImageUrl(), richContentItem.getUrl());
        return Message.obtain(message.getTargetId(), message.getConversationType(), commContent);
    }

    /**
     * A null message or null content counts as allowed. Blocked messages are voice or
     * call-terminate content, the two listed object names, failed or canceled sends, and content
     * marked for destruction.
     */
    private boolean allowForward(Message message) {
        if (message != null) {
            MessageContent content = message.getContent();
            if (content != null) {
                boolean isDestruct = content.isDestruct();
                if (content instanceof VoiceMessage
                        || content instanceof CallSTerminateMessage
                        || message.getObjectName().equals("RC:VSTMsg")
                        || message.getObjectName().equals("RC:MACEMsg")
                        || message.getSentStatus() == Message.SentStatus.FAILED
                        || message.getSentStatus() == Message.SentStatus.CANCELED
                        || isDestruct) {
                    return false;
                }
            }
        }
        return true;
    }
}
