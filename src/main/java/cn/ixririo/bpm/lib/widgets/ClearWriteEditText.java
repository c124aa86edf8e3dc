/*
 * Builds a horizontal row of an EditText that takes the remaining width and a "×" TextView that
 * empties it. The hint and input type come from the layout's attributes. The clear mark's
 * visibility is worked out again whenever the text, the focus or the enabled state changes, so it
 * shows only on an enabled, focused, non-empty field. Focus changes of the inner field are passed
 * on to the added listeners with this row as the view.
 */
package cn.ixririo.bpm.lib.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line input (android:hint and android:inputType from the layout) with a "×" that clears
 * it, shown while the input has focus and text. Its text is read as a String.
 */
public class ClearWriteEditText extends LinearLayout {
    private final EditText mEditText;
    private final TextView mClear;
    /**
     * The row takes the inner field's one focus listener slot, so outside listeners are kept here
     * and called in the order they were added.
     */
    private final List<OnFocusChangeListener> mFocusListeners = new ArrayList<>();

    public ClearWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        mEditText.setBackground(null);
        // Indexes 0 and 1 of the TypedArray follow the order of this attribute array, so the two
        // must stay in step. Without android:inputType in the layout, the field is plain text.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint, android.R.attr.inputType});
        mEditText.setHint(a.getText(0));
        mEditText.setInputType(a.getInt(1, InputType.TYPE_CLASS_TEXT));
        a.recycle();
        // Width 0 with weight 1 makes the field fill whatever space the clear mark leaves.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mClear = new TextView(context);
        mClear.setText("×");
        mClear.setTextSize(20);
        mClear.setPadding(16, 0, 16, 0);
        mClear.setVisibility(GONE);
        mClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged, which hides the mark again.
                mEditText.setText("");
            }
        });
        addView(mClear);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClear();
            }
        });
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateClear();
                for (OnFocusChangeListener listener : mFocusListeners) {
                    listener.onFocusChange(ClearWriteEditText.this, hasFocus);
                }
            }
        });
    }

    private void updateClear() {
        // For example, a disabled field that has focus and text still keeps the mark hidden.
        mClear.setVisibility(mEditText.isEnabled() && mEditText.hasFocus() && mEditText.length() > 0 ? VISIBLE : GONE);
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mEditText.setEnabled(enabled);
        updateClear();
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    public void addOnFocusChangeListener(OnFocusChangeListener listener) {
        mFocusListeners.add(listener);
    }
}
