package cn.rongcloud.rce.base.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view that breaks lines at any character instead of at word ends, so a long file name
 * fills each line rather than leaving a ragged gap before a dot or a dash.
 */
public class AutoWrapTextView extends AppCompatTextView {

    private static final char ZERO_WIDTH_SPACE = '\u200B';

    public AutoWrapTextView(Context context) {
        super(context);
    }

    public AutoWrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoWrapTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A zero-width space after each character gives the line breaker a break chance there.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null || text.length() < 2) {
            super.setText(text, type);
            return;
        }
        StringBuilder builder = new StringBuilder(text.length() * 2);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            builder.append(c);
            if (c != ZERO_WIDTH_SPACE && !Character.isHighSurrogate(c) && i < text.length() - 1) {
                builder.append(ZERO_WIDTH_SPACE);
            }
        }
        super.setText(builder, type);
    }
}
