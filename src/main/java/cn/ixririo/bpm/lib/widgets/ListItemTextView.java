package cn.ixririo.bpm.lib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A row of a settings list showing its label (android:text); tapping it opens the item.
 */
public class ListItemTextView extends TextView {

    public ListItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
