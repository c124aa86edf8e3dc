package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.actions.IClickActions;
import io.rong.imkit.activity.FilePreviewActivity;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the IM kit's conversation screen, built in code: the conversation's messages, oldest
 * first, each under its sender's name ("Me" for the user's own) and drawn by the provider registered
 * for its content type (else as a line of text), with the provider's item click; a long press starts multi-select, whose bar offers the actions added
 * with {@code RongIM.addMoreClickAction} (they read {@link #getCheckedMessages()}); below, the
 * {@link RongExtension} bar. A file message without a provider opens the file preview (an activity
 * answering {@link FilePreviewActivity#ACTION_OPEN_FILE}, else {@link FilePreviewActivity}).
 * Arguments: {@link #CONVERSATION_TYPE} (int value) and {@link #TARGET_ID}.
 */
public class ConversationFragment extends Fragment {
    public static final String CONVERSATION_TYPE = "conversationType";
    public static final String TARGET_ID = "targetId";
    /**
     * Only the newest 500 messages are loaded, and earlier ones are never fetched, unlike the IM
     * kit's conversation screen, which pages back through history as the user scrolls up.
     */
    private static final int PAGE = 500;

    private final List<UIMessage> items = new ArrayList<>();
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };
    private Conversation.ConversationType conversationType;
    private String targetId;
    private boolean multiSelect;
    private MessageAdapter adapter;
    private LinearLayout actionBar;
    private RongExtension extension;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        conversationType = Conversation.ConversationType.setValue(getArguments().getInt(CONVERSATION_TYPE));
        targetId = getArguments().getString(TARGET_ID);
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(context);
        adapter = new MessageAdapter();
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        actionBar = new LinearLayout(context);
        actionBar.setVisibility(View.GONE);
        root.addView(actionBar);
        extension = new RongExtension(context);
        extension.setConversation(this, conversationType, targetId);
        root.addView(extension);
        return root;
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
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, -1, PAGE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                Set<Integer> checked = new HashSet<>();
                for (UIMessage item : items) {
                    if (item.isChecked()) {
                        checked.add(item.getMessage().getMessageId());
                    }
                }
                items.clear();
                for (Message message : messages) {
                    UIMessage item = UIMessage.obtain(message);
                    item.setChecked(checked.contains(message.getMessageId()));
                    items.add(item);
                }
                Collections.reverse(items);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
    }

    /** The messages checked in multi-select, oldest first. */
    public List<Message> getCheckedMessages() {
        List<Message> checked = new ArrayList<>();
        for (UIMessage item : items) {
            if (item.isChecked()) {
                checked.add(item.getMessage());
            }
        }
        return checked;
    }

    /** The multi-select actions; those added with {@code RongIM.addMoreClickAction}. */
    public List<IClickActions> getMoreClickActions() {
        return RongIM.getInstance().getMoreClickActions();
    }

    private void setMultiSelect(boolean on) {
        multiSelect = on;
        if (!on) {
            for (UIMessage item : items) {
                item.setChecked(false);
            }
        }
        actionBar.removeAllViews();
        if (on) {
            for (final IClickActions action : getMoreClickActions()) {
                Drawable drawable = action.obtainDrawable(getContext());
                View button;
                if (drawable != null) {
                    button = new ImageButton(getContext());
                    ((ImageButton) button).setImageDrawable(drawable);
                } else {
                    button = new Button(getContext());
                    ((Button) button).setText("Action");
                }
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        action.onClick(ConversationFragment.this);
                        setMultiSelect(false);
                    }
                });
                actionBar.addView(button);
            }
            Button cancel = new Button(getContext());
            cancel.setText("Cancel");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMultiSelect(false);
                }
            });
            actionBar.addView(cancel);
        }
        actionBar.setVisibility(on ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!extension.onActivityPluginResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!extension.onRequestPermissionResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void openFile(UIMessage item) {
        Intent intent = new Intent(FilePreviewActivity.ACTION_OPEN_FILE).setPackage(getContext().getPackageName());
        if (getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            intent = new Intent(getContext(), FilePreviewActivity.class);
        }
        intent.putExtra(FilePreviewActivity.FILE_MESSAGE, item.getContent()).putExtra(FilePreviewActivity.MESSAGE, item.getMessage());
        startActivity(intent);
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).getMessage().getMessageId();
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Context context = parent.getContext();
            final UIMessage item = items.get(position);
            Message message = item.getMessage();
            LinearLayout row = new LinearLayout(context);
            final CheckBox check = new CheckBox(context);
            check.setChecked(item.isChecked());
            check.setClickable(false);
            check.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
            row.addView(check);
            LinearLayout body = new LinearLayout(context);
            body.setOrientation(LinearLayout.VERTICAL);
            row.addView(body, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView header = new TextView(context);
            boolean mine = message.getMessageDirection() == Message.MessageDirection.SEND;
            header.setText((mine ? "Me" : RongIM.getInstance().getDisplayName(Conversation.ConversationType.PRIVATE, message.getSenderUserId()))
                    + (message.getSentStatus() == Message.SentStatus.FAILED ? " (not sent)" : ""));
            body.addView(header);

            final IContainerItemProvider.MessageProvider provider = item.getContent() == null || RongContext.getInstance() == null ? null
                    : RongContext.getInstance().getMessageTemplate(item.getContent().getClass());
            final View content;
            if (provider != null) {
                content = provider.newView(context, body);
                provider.bindView(content, position, item);
            } else {
                content = new TextView(context);
                ((TextView) content).setText(ConversationListFragment.summaryOf(context, item.getContent()));
            }
            body.addView(content);
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (multiSelect) {
                        item.setChecked(!item.isChecked());
                        check.setChecked(item.isChecked());
                    } else if (provider != null) {
                        provider.onItemClick(content, position, item.getContent(), item);
                    } else if (item.getContent() instanceof FileMessage) {
                        openFile(item);
                    }
                }
            };
            // A long press goes straight into multi-select with the pressed message checked,
            // unlike the IM kit, which first shows a menu of message actions, one of which starts
            // multi-select.
            View.OnLongClickListener longClick = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!multiSelect) {
                        item.setChecked(true);
                        setMultiSelect(true);
                    }
                    return true;
                }
            };
            for (View view : new View[]{row, content}) {
                view.setOnClickListener(click);
                view.setOnLongClickListener(longClick);
            }
            return row;
        }
    }
}
