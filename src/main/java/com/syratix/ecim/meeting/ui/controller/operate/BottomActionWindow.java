/*
 * Inflates the meeting's bottom control bar and exposes its five image buttons as public fields,
 * which OperateViewManager wires to click handlers and selected states.
 */
package com.syratix.ecim.meeting.ui.controller.operate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.syratix.ecim.meeting.R;

/**
 * 会议底部操作View
 */
public class BottomActionWindow extends LinearLayout {

    public ImageView mMicrophoneView;
    public ImageView mCameraView;
    public ImageView mScreenShareView;
    public ImageView mSpeakerView;
    public ImageView mExitView;

    public BottomActionWindow(Context context) {
        super(context);
        initView();
    }

    public BottomActionWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BottomActionWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        // Inflating with a null parent drops the layout root's own size attributes, so the
        // explicit params below fix the bar at full width and 94dp high.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.rcm_view_meeting_bottom_operate, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.dp2px(94));
        view.setLayoutParams(layoutParams);
        mMicrophoneView = view.findViewById(R.id.microphone_view);
        mCameraView = view.findViewById(R.id.camera_view);
        mScreenShareView = view.findViewById(R.id.screen_share_view);
        mSpeakerView = view.findViewById(R.id.speaker_view);
        mExitView = view.findViewById(R.id.exit_view);
        // Every constructor calls this method. Calling it again would add a second copy of the
        // layout and point the fields at the new copy.
        addView(view);
    }
}
