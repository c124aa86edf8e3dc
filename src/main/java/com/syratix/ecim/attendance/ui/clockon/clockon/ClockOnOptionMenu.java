/*
 * Shows a wrap-content popup with three menu items. Each item forwards its click to a single
 * listener, which tells the items apart by view id. With no listener set, taps are ignored.
 */
package com.syratix.ecim.attendance.ui.clockon.clockon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.syratix.ecim.attendance.R;

public class ClockOnOptionMenu extends PopupWindow {

    private View.OnClickListener onItemClickListener;

    public ClockOnOptionMenu(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the root's own layout params are dropped, which is why sizes are set
        // on the popup below.
        @SuppressLint("InflateParams") View rootView = inflater.inflate(R.layout.rcj_clock_on_pop_menu, null);

        setContentView(rootView);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        //给每个按钮设置监听器，监听点击事件
        rootView.findViewById(R.id.menuItemClockOnLogs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onClick(v);
                }
            }
        });
        rootView.findViewById(R.id.menuItemMyApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onClick(v);
                }
            }
        });
        rootView.findViewById(R.id.menuItemMyApproval).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onClick(v);
                }
            }
        });
        // A transparent background drawable is set so the popup draws nothing outside its layout
        // and can react to outside touches.
        setBackgroundDrawable(context.getResources().getDrawable(R.color.base_color_transparent));
        //点击外部可关闭弹窗，并获取焦点
        setOutsideTouchable(true);
        // Being focusable lets the popup take focus, so the first tap or back press outside closes
        // it.
        setFocusable(true);
    }

    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        onItemClickListener = itemClickListener;
    }

}
