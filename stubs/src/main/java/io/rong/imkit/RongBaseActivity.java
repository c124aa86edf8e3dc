package io.rong.imkit;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Stand-in for the IM kit's base activity: an action bar area over the content area. Its
 * onCreate calls {@link #onCreateActionbar(ActionBar)}, where a subclass puts its own bar layout;
 * the content goes in with {@link #setContentView(View)}, under the bar.
 */
public class RongBaseActivity extends Activity {
    private FrameLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout bar = new FrameLayout(this);
        root.addView(bar);
        content = new FrameLayout(this);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        onCreateActionbar(new ActionBar(bar));
    }

    protected void onCreateActionbar(ActionBar actionBar) {
    }

    @Override
    public void setContentView(View view) {
        content.removeAllViews();
        content.addView(view);
    }

    /** The action bar area. */
    public static class ActionBar {
        private final ViewGroup container;

        ActionBar(ViewGroup container) {
            this.container = container;
        }

        /** Puts the layout in the bar area, in place of what was there, and returns its view. */
        public View setActionBar(int layoutId) {
            container.removeAllViews();
            View bar = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
            container.addView(bar);
            return bar;
        }
    }
}
