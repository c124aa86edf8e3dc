package io.rong.imkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Stand-in for the IM kit's conversation activity, opened by {@code RongIM.startConversation}: a
 * title line (the given title, else the target's name, {@code RongIM.getDisplayName}) with a
 * "Settings" action, over a {@link ConversationFragment}. Extras: {@link #CONVERSATION_TYPE} (int
 * value), {@link #TARGET_ID}, {@link #TITLE}. The settings action starts the app's screen answering
 * {@link #ACTION_SETTINGS}, with {@link #SETTINGS_CONVERSATION_TYPE} (int value) and
 * {@link #SETTINGS_TARGET_ID}.
 */
public class ConversationActivity extends FragmentActivity {
    public static final String CONVERSATION_TYPE = ConversationFragment.CONVERSATION_TYPE;
    public static final String TARGET_ID = ConversationFragment.TARGET_ID;
    public static final String TITLE = "title";
    public static final String ACTION_SETTINGS = "io.rong.imkit.intent.action.conversationSettings";
    public static final String SETTINGS_CONVERSATION_TYPE = "conversation_type";
    public static final String SETTINGS_TARGET_ID = "target_id";
    /** The fragment's container; fixed, so that a restored fragment finds it again. */
    private static final int CONTAINER_ID = 0x00ff0001;

    private final Runnable showTitle = new Runnable() {
        @Override
        public void run() {
            String title = getIntent().getStringExtra(TITLE);
            titleView.setText(title == null || title.isEmpty()
                    ? RongIM.getInstance().getDisplayName(conversationType, targetId) : title);
        }
    };
    private TextView titleView;
    private Conversation.ConversationType conversationType;
    private String targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetId = getIntent().getStringExtra(TARGET_ID);
        conversationType = Conversation.ConversationType.setValue(getIntent().getIntExtra(CONVERSATION_TYPE, 0));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleLine = new LinearLayout(this);
        titleView = new TextView(this);
        titleLine.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button settings = new Button(this);
        settings.setText("Settings");
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ACTION_SETTINGS).setPackage(getPackageName())
                        .putExtra(SETTINGS_CONVERSATION_TYPE, conversationType.getValue()).putExtra(SETTINGS_TARGET_ID, targetId));
            }
        });
        titleLine.addView(settings);
        root.addView(titleLine);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        if (savedInstanceState == null) {
            ConversationFragment fragment = new ConversationFragment();
            Bundle arguments = new Bundle();
            arguments.putInt(CONVERSATION_TYPE, conversationType.getValue());
            arguments.putString(TARGET_ID, targetId);
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        RongIMClient.getInstance().addStoreObserver(showTitle);
        showTitle.run();
    }

    @Override
    protected void onPause() {
        RongIMClient.getInstance().removeStoreObserver(showTitle);
        super.onPause();
    }
}
