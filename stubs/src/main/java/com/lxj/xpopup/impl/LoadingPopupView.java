package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;

/** Stand-in for XPopup's loading popup: a spinning wheel beside a title. */
public class LoadingPopupView extends BasePopupView {
    public LoadingPopupView(Context context, String title) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(title);
        text.setPadding(dp(12), 0, 0, 0);
        row.addView(text);
        addView(row);
    }
}
