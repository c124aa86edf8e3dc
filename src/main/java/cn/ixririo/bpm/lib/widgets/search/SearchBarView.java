/*
 * A horizontal row of a single-line search field that fills the width and a "×" clear mark. Each
 * text change shows the mark only while the field has text, and reports the text to the listener.
 * The clear mark empties the field, which fires its own change report with empty text, and then
 * reports the clear.
 */
package cn.ixririo.bpm.lib.widgets.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A search field with a clear button; reports typing, the keyboard's search key and clearing to
 * its listener.
 */
public class SearchBarView extends LinearLayout {
    private final EditText editText;
    private final TextView clearButton;
    private SearchBarListener listener;

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint("搜索");
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearButton = new TextView(context);
        clearButton.setText("×");
        clearButton.setPadding(24, 0, 24, 0);
        clearButton.setVisibility(GONE);
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged with empty text first, so the listener gets
                // onSearchStart("") before onClearButtonClick.
                clearSearchContent();
                if (listener != null) {
                    listener.onClearButtonClick();
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The mark follows the text length alone, whatever the focus or enabled state.
                clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (listener != null) {
                    listener.onSearchStart(s.toString());
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions, and any action when no listener is set, return false so
                // the system handles them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && listener != null) {
                    listener.onSoftSearchKeyClick(editText.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Callers can change the field directly through this, and their text changes still reach the
     * listener through the watcher.
     */
    public EditText getEditText() {
        return editText;
    }

    public void setSearchBarListener(SearchBarListener listener) {
        this.listener = listener;
    }

    public void clearSearchContent() {
        // setText triggers the watcher, so the listener gets onSearchStart with empty text.
        editText.setText("");
    }
}
