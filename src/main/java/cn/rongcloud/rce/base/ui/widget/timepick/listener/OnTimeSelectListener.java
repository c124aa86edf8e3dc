package cn.rongcloud.rce.base.ui.widget.timepick.listener;

import android.view.View;

import java.util.Date;

/**
 * Gets the picked time when the user confirms, with the view the picker was shown for.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
