package cn.rongcloud.rce.base.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import cn.rongcloud.rce.base.R;

/**
 * One item of a bottom tab bar: its text (android:text) under its icon (android:drawableTop, which
 * may be a selector on state_selected), both marked when the item is selected.
 */
public class TabIndicatorItemView extends AppCompatTextView {

    public TabIndicatorItemView(Context context) {
        this(context, null);
    }

    public TabIndicatorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{getResources().getColor(R.color.base_color_primary),
                        getResources().getColor(R.color.base_color_unselected)}));
    }
}
