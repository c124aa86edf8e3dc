/*
 * Inflates the meeting's top bar and exposes its minimize and camera-switch buttons, its title, id
 * and time texts and its network-level icon as public fields for OperateViewManager to wire and
 * update.
 */
package com.syratix.ecim.meeting.ui.controller.operate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.syratix.ecim.meeting.R;

/**
 * 会议顶部操作View
 */
public class TopActionWindow extends RelativeLayout {

    public ImageView mMinimizeButton;
    public ImageView mSwitchCameraButton;
    public TextView mMeetingTitleText;
    public TextView mMeetingIdText;
    public TextView mMeetingTimeText;
    public ImageView mMeetingNeiLevelText;

    public TopActionWindow(Context context) {
        super(context);
        initView();
    }

    public TopActionWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopActionWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        // A null parent means the root's layout size is ignored, which is why the params are set
        // explicitly below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.rcm_view_meeting_top_operate, null);
        // The height adds the status bar strip to the 60dp bar: at density 3 with a 72px status
        // bar, 180 + 72 = 252px.
        int height = SizeUtils.dp2px(60) + BarUtils.getStatusBarHeight();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(layoutParams);
        mMinimizeButton = view.findViewById(R.id.top_minimize);
        mSwitchCameraButton = view.findViewById(R.id.top_switch_camera);
        mMeetingTitleText = view.findViewById(R.id.meeting_title);
        mMeetingIdText = view.findViewById(R.id.meeting_id);
        mMeetingTimeText = view.findViewById(R.id.meeting_time);
        mMeetingNeiLevelText = view.findViewById(R.id.net_level_icon);
        // As with the bottom bar, calling initView again adds another copy of the layout and
        // rebinds the fields to it.
        addView(view);
    }
}
