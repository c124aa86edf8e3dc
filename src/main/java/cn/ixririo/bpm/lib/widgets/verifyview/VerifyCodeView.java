/*
 * Lays a transparent, cursorless EditText over a row of six bordered TextViews, so taps and typing
 * go to the hidden field while the boxes mirror how many characters it holds. The length filter
 * caps the field at six. After each edit, the watcher first redraws every box and then, if a
 * listener is set, tells it whether the text is now exactly six long. getEditContent reads the
 * typed code back from the field.
 */
package cn.ixririo.bpm.lib.widgets.verifyview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A six-digit code input: six boxes that show a dot for each digit typed. Its listener hears
 * when all six are in, and when the code is short of six again.
 */
public class VerifyCodeView extends FrameLayout {
    /**
     * LENGTH sizes the box array, both loops and the length filter, so changing it changes all of
     * them together.
     */
    private static final int LENGTH = 6;

    public interface InputCompleteListener {
        void inputComplete();

        /**
         * Called after every edit that leaves fewer than six characters, so each keystroke before
         * the sixth and each deletion reports it again.
         */
        void invalidContent();
    }

    private final EditText mEditText;
    private final TextView[] mBoxes = new TextView[LENGTH];
    private InputCompleteListener mListener;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FOCUS_AFTER_DESCENDANTS lets the child EditText take focus before this frame does.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(22);
            box.setTextColor(Color.BLACK);
            GradientDrawable border = new GradientDrawable();
            border.setStroke(2, Color.GRAY);
            border.setColor(Color.WHITE);
            box.setBackground(border);
            // Width 0 with weight 1 splits the row equally among the six boxes, and the 120 px
            // height matches the EditText added below, so the field covers the boxes exactly.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 120, 1);
            params.setMargins(6, 0, 6, 0);
            row.addView(box, params);
            mBoxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // Transparent text, no cursor and no background keep the real input invisible, so only the
        // dots in the boxes show.
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        mEditText.setBackground(null);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, 120));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < LENGTH; i++) {
                    // Boxes below the text length get a dot and the rest are cleared, so a
                    // deletion empties boxes from the right; with four digits, boxes 0 to 3 show a
                    // dot and boxes 4 and 5 are blank.
                    mBoxes[i].setText(i < s.length() ? "●" : "");
                }
                // Edits made before setInputCompleteListener is called are not reported to anyone.
                if (mListener != null) {
                    if (s.length() == LENGTH) {
                        mListener.inputComplete();
                    } else {
                        mListener.invalidContent();
                    }
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        mListener = listener;
    }

    public String getEditContent() {
        return mEditText.getText().toString();
    }
}
