package io.rong.imkit.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.fragment.ConversationFragment;

/**
 * Stand-in for the IM kit's conversation activity, opened by {@code RongIM.startConversation}: a
 * title line (the given title, else the target id) over a {@link ConversationFragment}. Extras:
 * {@link #CONVERSATION_TYPE} (int value), {@link #TARGET_ID}, {@link #TITLE}.
 */
public class ConversationActivity extends FragmentActivity {
    public static final String CONVERSATION_TYPE = ConversationFragment.CONVERSATION_TYPE;
    public static final String TARGET_ID = ConversationFragment.TARGET_ID;
    public static final String TITLE = "title";
    /** The fragment's container; fixed, so that a restored fragment finds it again. */
    private static final int CONTAINER_ID = 0x00ff0001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String targetId = getIntent().getStringExtra(TARGET_ID);
        String title = getIntent().getStringExtra(TITLE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setText(title == null || title.isEmpty() ? targetId : title);
        root.addView(titleView);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        if (savedInstanceState == null) {
            ConversationFragment fragment = new ConversationFragment();
            Bundle arguments = new Bundle();
            arguments.putInt(CONVERSATION_TYPE, getIntent().getIntExtra(CONVERSATION_TYPE, 0));
            arguments.putString(TARGET_ID, targetId);
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        }
    }
}
