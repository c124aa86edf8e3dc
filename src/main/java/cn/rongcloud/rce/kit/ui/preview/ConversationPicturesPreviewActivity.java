/*
 * Loads a conversation's latest messages, up to MOST of them, once from the IM client's history,
 * keeps the picture messages and shows them in a grid. The intent's target_id and
 * conversation_type extras select the conversation; these are the same key strings as in Const.
 * Until the load answers, or when it yields no pictures, the grid shows its empty view.
 */
package cn.rongcloud.rce.kit.ui.preview;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;

import com.bumptech.glide.Glide;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures sent in a conversation, newest first, in a grid. Extras: target_id and
 * conversation_type (its int value).
 */
public class ConversationPicturesPreviewActivity extends BaseActivity {
    /**
     * A cap on messages read, not on pictures: if 500 messages hold 40 images, 40 cells are shown.
     */
    private static final int MOST = 500;
    private final List<Uri> pictures = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_conversation_pictures);
        GridView grid = findViewById(R.id.rce_picture_grid);
        // The empty view shows whenever the adapter has no pictures, including before the history
        // arrives.
        grid.setEmptyView(findViewById(R.id.rce_message_list_empty));
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public Object getItem(int position) {
                return pictures.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView != null ? (ImageView) convertView : new ImageView(parent.getContext());
                // Each cell is rce_dimen_size_75 high across its column width and center-cropped.
                // Layout params are set on every bind, so reused views and new views match.
                int size = (int) getResources().getDimension(R.dimen.rce_dimen_size_75);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(view.getContext()).load(pictures.get(position)).into(view);
                return view;
            }
        };
        grid.setAdapter(adapter);
        // The extra carries the ConversationType's int value, which is turned back into the type
        // here.
        Conversation.ConversationType type = Conversation.ConversationType.setValue(getIntent().getIntExtra("conversation_type", 0));
        // An oldest message id of -1 asks the IM client for the newest messages.
        RongIMClient.getInstance().getHistoryMessages(type, getIntent().getStringExtra("target_id"), -1, MOST,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        for (Message message : messages) {
                            if (message.getContent() instanceof ImageMessage) {
                                ImageMessage image = (ImageMessage) message.getContent();
                                // The local Uri is used only when the message has no remote Uri.
                                pictures.add(image.getRemoteUri() != null ? image.getRemoteUri() : image.getLocalUri());
                            }
                        }
                        // Refreshes once after the whole result is scanned, so the grid fills in
                        // one step.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_chat_pictures);
        actionBar.setOptionVisible(View.GONE);
    }
}
