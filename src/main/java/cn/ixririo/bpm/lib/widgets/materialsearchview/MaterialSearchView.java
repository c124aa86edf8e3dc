/*
 * A white FrameLayout that holds one single-line search field. It starts out gone, and showSearch
 * and closeSearch switch its visibility, its open flag and its listener. The menu item given to
 * setMenuItem opens it on a click. Each text change is reported to the query listener, and the
 * keyboard action submits the text. isSearchOpen lets the host decide whether back should close
 * it.
 */
package cn.ixririo.bpm.lib.widgets.materialsearchview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A search field laid over a screen's toolbar. It opens from its menu item, closes on back, and
 * hands the submitted query to its listener.
 */
public class MaterialSearchView extends FrameLayout {
    private final EditText searchText;
    private OnQueryTextListener onQueryTextListener;
    private SearchViewListener searchViewListener;
    /**
     * Kept apart from visibility and set only by showSearch and closeSearch.
     */
    private boolean searchOpen;

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        searchText = new EditText(context);
        searchText.setSingleLine(true);
        searchText.setHint("搜索");
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(searchText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A listener that returns true keeps the view open. Without a listener, the action
                // is used up and nothing happens.
                if (onQueryTextListener != null
                        && !onQueryTextListener.onQueryTextSubmit(searchText.getText().toString())) {
                    closeSearch();
                }
                // Returning true uses up every editor action, whatever actionId it carries, so the
                // keyboard's default handling does not run.
                return true;
            }
        });
        searchText.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The return value is ignored.
                if (onQueryTextListener != null) {
                    onQueryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
            }
        });
        // Starts gone, so the view takes no space until showSearch is called.
        setVisibility(GONE);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        onQueryTextListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    /**
     * Voice input is not offered; the field takes typed text only.
     */
    public void setVoiceSearch(boolean voiceSearch) {
    }

    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showSearch();
                // True marks the click as handled, so the item's other handling does not run.
                return true;
            }
        });
    }

    public boolean isSearchOpen() {
        return searchOpen;
    }

    public void showSearch() {
        searchOpen = true;
        setVisibility(VISIBLE);
        // Focus moves to the field so typing lands there. The keyboard itself is not opened here.
        searchText.requestFocus();
        if (searchViewListener != null) {
            searchViewListener.onSearchViewShown();
        }
    }

    public void closeSearch() {
        searchOpen = false;
        setVisibility(GONE);
        // The typed text stays, so opening the view again shows the last query.
        searchText.clearFocus();
        if (searchViewListener != null) {
            searchViewListener.onSearchViewClosed();
        }
    }
}
