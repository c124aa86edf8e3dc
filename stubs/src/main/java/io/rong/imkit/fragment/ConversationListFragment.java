/*
 * Unlike the kit's own fragment, which draws each row from its own layout with a portrait and
 * offers a long-press menu, this one shows each conversation as a line of text in a plain ListView
 * and lists every conversation type it is given rather than the types the kit's fragment is
 * configured for.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM kit's conversation list, built in code: one line a conversation (top ones
 * first, then newest), with its title (else its target's name, {@link RongIM#getDisplayName}), unread
 * count and the summary of its latest message (from the content type's provider); a click opens the
 * conversation.
 */
public class ConversationListFragment extends Fragment {
    private final List<Conversation> conversations = new ArrayList<>();
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = conversations.get(position);
                RongIM.getInstance().startConversation(getContext(), conversation.getConversationType(),
                        conversation.getTargetId(), conversation.getConversationTitle());
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addStoreObserver(refresh);
        load();
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().removeStoreObserver(refresh);
        super.onPause();
    }

    private void load() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                if (adapter == null || getContext() == null) {
                    return;
                }
                conversations.clear();
                conversations.addAll(list);
                adapter.clear();
                for (Conversation conversation : list) {
                    String title = conversation.getConversationTitle() != null ? conversation.getConversationTitle()
                            : RongIM.getInstance().getDisplayName(conversation.getConversationType(), conversation.getTargetId());
                    String unread = conversation.getUnreadMessageCount() > 0 ? " (" + conversation.getUnreadMessageCount() + ")" : "";
                    adapter.add((conversation.isTop() ? "[top] " : "") + title + unread + "\n"
                            + summaryOf(getContext(), conversation.getLatestMessage()));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /** A line summing up a content: its provider's summary, else a plain one by type. */
    @SuppressWarnings("unchecked")
    public static CharSequence summaryOf(Context context, MessageContent content) {
        if (content == null) {
            return "";
        }
        IContainerItemProvider.MessageProvider provider = RongContext.getInstance() == null ? null
                : RongContext.getInstance().getMessageTemplate(content.getClass());
        if (provider != null) {
            CharSequence summary = provider.getContentSummary(context, content);
            return summary != null ? summary : provider.getContentSummary(content);
        }
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof ImageMessage) {
            return "[Image]";
        } else if (content instanceof FileMessage) {
            return "[File] " + ((FileMessage) content).getName();
        } else if (content instanceof LocationMessage) {
            return "[Location] " + ((LocationMessage) content).getPoi();
        } else if (content instanceof RichContentMessage) {
            return "[Link] " + ((RichContentMessage) content).getTitle();
        }
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? content.getClass().getSimpleName() : "[" + tag.value() + "]";
    }
}
