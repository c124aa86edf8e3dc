package cn.rongcloud.rce.kit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * A settings row: its text (android:text) with a switch at the end.
 */
public class ListItemSwitchButton extends Switch {

    public ListItemSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the state at once; a listener set later hears only the user's changes.
     */
    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
    }

    public void setSwitchButtonChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        setOnCheckedChangeListener(listener);
    }
}
