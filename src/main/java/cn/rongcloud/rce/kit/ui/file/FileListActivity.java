/*
 * Lists a conversation's file messages by name. onCreate wires a ListView to an ArrayAdapter of
 * names, then asks the IM client for recent history and, in the callback, adds each file message
 * to both files and the adapter at once. A tap uses the row position to find the message in files
 * and opens the IM kit's file preview with it. An error only shows a toast, and the list stays
 * empty.
 */
package cn.rongcloud.rce.kit.ui.file;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.util.Const;

import io.rong.imkit.activity.FilePreviewActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The files sent in a conversation, newest first; a tap opens the file preview. Extras:
 * Const.TARGET_ID and Const.CONVERSATION_TYPE (its int value).
 */
public class FileListActivity extends BaseActivity {
    /**
     * Counts all messages, not just files: with 500 messages fetched of which 3 are files, three
     * rows show, and files in older messages are not listed.
     */
    private static final int MOST = 500;
    /**
     * Kept in the same order as the adapter's names, so a row position is also an index here; both
     * must always be added to together.
     */
    private final List<Message> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_message_list);
        ListView list = findViewById(R.id.rce_message_list);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setEmptyView(findViewById(R.id.rce_message_list_empty));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = files.get(position);
                // The intent is limited to this app's package and carries both the file content
                // and the whole message.
                startActivity(new Intent(FilePreviewActivity.ACTION_OPEN_FILE).setPackage(getPackageName())
                        .putExtra(FilePreviewActivity.FILE_MESSAGE, message.getContent())
                        .putExtra(FilePreviewActivity.MESSAGE, message));
            }
        });
        // The type arrives as an int and is turned back into a ConversationType; a missing extra
        // is read as 0.
        Conversation.ConversationType type = Conversation.ConversationType.setValue(getIntent().getIntExtra(Const.CONVERSATION_TYPE, 0));
        // Passing -1 as the oldest message id asks for the most recent messages.
        RongIMClient.getInstance().getHistoryMessages(type, getIntent().getStringExtra(Const.TARGET_ID), -1, MOST,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        for (Message message : messages) {
                            if (message.getContent() instanceof FileMessage) {
                                files.add(message);
                                // Each add refreshes the list, so rows appear as the filtering
                                // goes.
                                adapter.add(((FileMessage) message.getContent()).getName());
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // Shows the IM client's error text and leaves the empty view in place.
                        Toast.makeText(FileListActivity.this, errorCode.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_chat_files);
        actionBar.setOptionVisible(View.GONE);
    }
}
