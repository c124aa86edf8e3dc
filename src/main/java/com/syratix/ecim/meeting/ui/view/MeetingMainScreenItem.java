/*
 * A tile for the meeting's main screen that shows either a live video view or an avatar with a
 * name for one MemberScreenInfo. setData fills the avatar and name from the member or from the
 * screen-share info, and addVideoView places a video view in the container at full screen size.
 * setViewByMode switches between avatar, camera and screen layouts. resetSize then fits a screen
 * share to its frame's aspect ratio or makes a square camera view screen-wide;
 * screenShareHasResize, cleared by addVideoView, stops the screen-share fitting from repeating
 * once a frame size is known.
 */
package com.syratix.ecim.meeting.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.core.RendererCommon;

import com.blankj.utilcode.util.ScreenUtils;
import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.model.Member;
import com.syratix.ecim.meeting.model.MemberScreenInfo;
import com.syratix.ecim.meeting.utils.LogUtils;

import io.rong.imkit.widget.AsyncImageView;

public class MeetingMainScreenItem extends RelativeLayout {
    public static final String TAG = MeetingMainScreenItem.class.getSimpleName();
    public static final String B_AVATAR = "b_avatar";
    public static final String B_CAMERA = "b_camera";
    public static final String B_SCREEN = "b_screen";
    public static final String B_SCREEN_OWN = "b_screen_own";
    /**
     * Holds the video view; addVideoView clears it before adding, so it has at most one child
     * after that call.
     */
    public RelativeLayout videoViewContainer;
    private AsyncImageView avatarIcon;
    private TextView nameText;
    /**
     * The last view passed to addVideoView; resetSize and the visibility switches act on it, and
     * neither clear nor removeVideoView resets it.
     */
    public RcmRtcVideoView rtcVideoView;
    private MemberScreenInfo data;
    private boolean isFullScreen;
    /**
     * Set once resetSize has sized a screen share from a known frame size.
     */
    public boolean screenShareHasResize = false;

    public MeetingMainScreenItem(Context context) {
        super(context);
        initView();
    }

    public MeetingMainScreenItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MeetingMainScreenItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        View view = inflate(getContext(), R.layout.rcm_view_main_screen_item, this);
        videoViewContainer = view.findViewById(R.id.rcm_video_item_videoview_container);
        avatarIcon = view.findViewById(R.id.rcm_tv_video_item_avatar);
        nameText = view.findViewById(R.id.rcm_tv_video_item_name);
    }


    /**
     * Both overloads lock this item. The view is taken from any other parent and added at screen
     * size; screen shares are scaled to fit, so the whole shared screen stays visible, and cameras
     * to fill, which crops.
     */
    public synchronized void addVideoView(RcmRtcVideoView rtcVideoView, boolean mirror) {
        this.rtcVideoView = rtcVideoView;
        screenShareHasResize = false;
        videoViewContainer.removeAllViews();
        if (rtcVideoView != null && rtcVideoView.isHasParent()) {
            ((ViewGroup) rtcVideoView.getParent()).removeAllViews();
        }
        videoViewContainer.addView(rtcVideoView, getItemLayoutParams());
        if (rtcVideoView.isScreenShare()) {
            rtcVideoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        } else {
            rtcVideoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        }

        // Full-screen mode always puts the surface on top; otherwise the mirror argument decides,
        // and the one-argument overload passes false.
        if (isFullScreen) {
            rtcVideoView.setZOrderOnTop(true);
            rtcVideoView.setZOrderMediaOverlay(true);
        } else {
            rtcVideoView.setZOrderOnTop(mirror);
            rtcVideoView.setZOrderMediaOverlay(mirror);
        }
    }

    public synchronized void addVideoView(RcmRtcVideoView rtcVideoView) {
        addVideoView(rtcVideoView, false);
    }


    public int getVideoViewCount() {
        return videoViewContainer.getChildCount();
    }

    public boolean hasVideoView(RCRTCVideoView videoView) {
        return videoViewContainer.indexOfChild(videoView) >= 0;
    }

    public void removeVideoView() {
        videoViewContainer.removeAllViews();
    }

    public void setName(int resId) {
        nameText.setText(resId);
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void setNameVisibility(int visibility) {
        nameText.setVisibility(visibility);
    }

    /**
     * A null member gets an empty avatar key and the default portrait; a member with no portrait
     * URL is drawn from user id and name, any other from the URL.
     */
    public void setAvatarIcon(Member member){
        if(member == null){
            avatarIcon.setAvatar("",R.drawable.rc_default_portrait);
        }else{
            if(TextUtils.isEmpty(member.getPortraitUrl())){
                avatarIcon.setAvatar(member.getUserId(),member.getName(),R.drawable.rc_default_portrait);
            }else{
                avatarIcon.setAvatar(member.getPortraitUrl(),R.drawable.rc_default_portrait);
            }
        }
    }

    private void setAvatarVisibility(int visibility) {
        avatarIcon.setVisibility(visibility);
    }

    /**
     * isScontri true centres the video in the container, false aligns it left.
     */
    public void setVideoViewToCenter(boolean isScontri){
        if(isScontri){
            videoViewContainer.setGravity(Gravity.CENTER);
        }else{
            videoViewContainer.setGravity(Gravity.LEFT);
        }
    }

    private void setVideoVisibility(int visibility) {
        if (rtcVideoView != null) {
            rtcVideoView.setVisibility(visibility);
        }
    }

    public void setData(MemberScreenInfo data) {
        if (data == null) {
            return;
        }
        this.data = data;
        setViewData(data);
    }

    /**
     * Names longer than 18 characters are cut to their first 18 plus "...", so a 20-character name
     * becomes 21 characters. A screen share's avatar is drawn from the sharer's user id and name.
     * Types other than member and screen change nothing.
     */
    private void setViewData(MemberScreenInfo data) {
        if (data.getType() == MemberScreenInfo.TAG_MEMBER) {
            setAvatarIcon(data.getMember());
            String name = data.getMember().getName();
            if (TextUtils.isEmpty(name)) {
                name = "";
            }

            if (name != null && name.length() > 18) {
                name = name.substring(0, 18) + "...";
            }

            setName(name);
        } else  if (data.getType() == MemberScreenInfo.TAG_SCREEN) {
            String name = data.getScreenShareInfo().getName();
            if (TextUtils.isEmpty(name)) {
                name = "";
            }

            if (name != null && name.length() > 18) {
                name = name.substring(0, 18) + "...";
            }

            setName(name);
            avatarIcon.setAvatar(data.getScreenShareInfo().getUserId(),data.getScreenShareInfo().getName(),R.drawable.rc_default_portrait);
        }
    }

    public MemberScreenInfo getData() {
        return data;
    }

    public void clear() {
        removeVideoView();
        data = null;
    }

    /**
     * Reads the container's first child, not the rtcVideoView field, and returns null when the
     * container is empty.
     */
    public RcmRtcVideoView getVideoView() {
        if (videoViewContainer.getChildCount() > 0) {
            return (RcmRtcVideoView) videoViewContainer.getChildAt(0);
        }
        return null;
    }

    /**
     * Every added video view starts at the full screen size, centred; resetSize may shrink it
     * later.
     */
    private RelativeLayout.LayoutParams getItemLayoutParams() {
        LogUtils.d(TAG, "getItemLayoutParams member item ");
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(CENTER_IN_PARENT);
        return layoutParams;
    }

    public void onDestroy() {
        videoViewContainer.removeAllViews();
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    /**
     * Because && binds tighter than ||, this returns when the view is null, or for a camera view
     * that is not square. Screen shares always go on until one run with a known frame size after
     * addVideoView, which resets screenShareHasResize.
     */
    public void resetSize() {
        if (rtcVideoView == null || rtcVideoView.getWidth() != rtcVideoView.getHeight()
            && !rtcVideoView.isScreenShare()) {
            return;
        }

        // Both sizes start at the screen size and are narrowed below; a zero frame width or height
        // is treated as unknown.
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        if (rtcVideoView.isScreenShare()) {
            if (screenShareHasResize) {
                return;
            }
            // On a portrait screen the width stays the screen width and the height follows the
            // frame ratio: a 1080x1920 screen with a 1920x1080 frame gives 1080*1080/1920 = 607.
            // An unknown frame size gives -2, the value ViewGroup.LayoutParams uses for
            // WRAP_CONTENT.
            if (height > width) {
                height = rtcVideoView.rotatedFrameHeight != 0 && rtcVideoView.rotatedFrameWidth != 0 ?
                        rtcVideoView.rotatedFrameHeight * width / rtcVideoView.rotatedFrameWidth
                        : -2;

            } else if (rtcVideoView.rotatedFrameWidth != 0 && rtcVideoView.rotatedFrameHeight != 0) {
                // 按帧宽高比计算宽度，不超过屏幕宽度
                if (rtcVideoView.rotatedFrameWidth * height / rtcVideoView.rotatedFrameHeight <= width) {
                    // On a landscape screen the height stays and the width follows the frame ratio
                    // unless that would exceed the screen: a 1920x1080 screen with a 720x1280
                    // frame gives 607, while a 2560x1080 frame would need 2560, so the width stays
                    // 1920.
                    width = rtcVideoView.rotatedFrameWidth * height / rtcVideoView.rotatedFrameHeight;
                }
            } else {
                // A landscape screen with an unknown frame size gets width -2 (WRAP_CONTENT).
                width = -2;
            }
            // Stays false while the frame size is unknown, so each later call tries again.
            screenShareHasResize = rtcVideoView.rotatedFrameWidth != 0 && rtcVideoView.rotatedFrameHeight != 0;
        } else {
            // Camera views only get here when already square, and become a square as wide as the
            // screen.
            height = width;
        }

        // Layout and measure run at once only for real pixel sizes; a -2 size goes straight into
        // the layout params below.
        if (width > 0 && height > 0) {
            rtcVideoView.layout(0, 0, width, height);
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            rtcVideoView.measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Writing the params back requests a layout pass at the computed size, centred in the
        // container.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rtcVideoView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.addRule(CENTER_IN_PARENT);
            rtcVideoView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Unknown mode strings match no index and change nothing. Avatar and own-screen-share modes
     * remove the video view and show avatar and name, the latter replacing the name with the
     * screen-sharing string; camera and screen modes hide avatar and name and show the video view.
     */
    public void setViewByMode(String viewMode){
            int index = -1;
            switch (viewMode) {
                    case B_AVATAR:
                        index = 0;
                        break;
                    case B_CAMERA:
                        index = 1;
                        break;
                    case B_SCREEN_OWN:
                        index = 3;
                        break;
                    case B_SCREEN:
                        index = 2;
                        break;
                    default:
                        break;
                }

                switch (index) {
                    case 0:
                        removeVideoView();
                        setAvatarVisibility(VISIBLE);
                        setNameVisibility(VISIBLE);

                        break;
                    case 1:
                        setAvatarVisibility(GONE);
                        setNameVisibility(GONE);
                        setVideoVisibility(VISIBLE);
                        break;
                    case 2:
                        setVideoVisibility(VISIBLE);
                        setAvatarVisibility(GONE);
                        setNameVisibility(GONE);
                        break;
                    case 3:
                        removeVideoView();
                        setAvatarVisibility(VISIBLE);
                        setNameVisibility(VISIBLE);
                        setName(getContext().getString(R.string.rcm_screen_sharing));
                        break;
                    default:
                        break;
                }

    }

}
