/*
 * A RelativeLayout tile for one meeting participant or one screen share, showing an avatar, a name
 * label, a share icon and a container for a video view. setData fills the name and avatar from a
 * MemberScreenInfo. setViewByMode switches between video display and avatar display. addVideoView
 * empties the container before adding, so the tile shows one RcmRtcVideoView at a time. It also
 * sets the isFloatBox and screenShareHasResize flags that steer resetSize. resetSize then fits
 * that view to a square four-per-row tile, a fixed floating size, or a share's frame ratio. It
 * does nothing until addVideoView has run.
 */
package com.syratix.ecim.meeting.ui.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.core.RendererCommon;

import com.blankj.utilcode.util.ScreenUtils;
import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.model.Member;
import com.syratix.ecim.meeting.model.MemberScreenInfo;

import io.rong.imkit.widget.AsyncImageView;

public class MeetingMemberItem extends RelativeLayout {
    public static final String TAG = MeetingMemberItem.class.getSimpleName();
    private AsyncImageView avatarIcon; // 头像View
    private TextView nameText; // 名字View
    private ImageView screenShareIcon; // 是否是共享屏幕标志
    public RelativeLayout videoViewContainer; // VideoView容器
    /**
     * Holds the last view passed to addVideoView. removeVideoView and clear empty the container
     * but keep this reference, so resetSize and setVideoVisibility still act on that view.
     */
    private RcmRtcVideoView rtcVideoView;
    /**
     * Set on each addVideoView call. It selects the dp_60 by dp_90 size, both in the layout params
     * used when adding and in resetSize.
     */
    private boolean isFloatBox = false;

    public static final String S_AVATAR = "s_avatar";   // 头像
    public static final String S_CAMERA = "s_camera";   // 摄像头
    public static final String S_SCREEN = "s_screen";   // 屏幕

    private MemberScreenInfo data;   // Item所需数据
    /**
     * True once a screen share has been sized from known frame dimensions. It stops resetSize from
     * resizing that share again until the next addVideoView.
     */
    private boolean screenShareHasResize = false;

    public MeetingMemberItem(Context context) {
        super(context);
        initView();
    }

    public MeetingMemberItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MeetingMemberItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this item as root attaches the layout's views to it, so the lookups below
        // search this item's own children.
        View view = View.inflate(getContext(), R.layout.rcm_view_member_item, this);
        videoViewContainer = view.findViewById(R.id.rcm_video_item_videoview_container);
        avatarIcon = view.findViewById(R.id.rcm_tv_video_item_avatar);
        nameText = view.findViewById(R.id.rcm_tv_video_item_name);
        screenShareIcon = view.findViewById(R.id.screen_share_icon);
    }

    /**
     * Runs only when a video view is attached and is either not square or a screen share, so an
     * already square camera view is left alone. Example of the tile size: a 1080 px screen with
     * dp_16 at 48 px gives (1080 - 48*5)/4 = 210, which is four tiles and five gaps per row.
     */
    public void resetSize() {
        //判断是否是正方形
        if (rtcVideoView != null && (rtcVideoView.getWidth() != rtcVideoView.getHeight() || rtcVideoView.isScreenShare())) {
            int newWidth = 0;
            int newHeight = 0;
            if (isFloatBox) {
                newWidth = getResources().getDimensionPixelSize(R.dimen.dp_60);
                newHeight = getResources().getDimensionPixelSize(R.dimen.dp_90);
            } else if (rtcVideoView.isScreenShare()) {
                // A share is sized until its frame size is known; addVideoView resets this flag.
                if (screenShareHasResize) {
                    return;
                }
                //共享屏幕固定高度，按视频帧比例调整宽度，只调整一次
                newHeight = (ScreenUtils.getScreenWidth() - (int)getResources().getDimension(R.dimen.dp_16) * 5) / 4;

                // The width follows the frame ratio at the fixed height but is capped at that
                // height. A 1920x1080 frame gives 1920*210/1080 = 373, capped to 210; a 720x1280
                // frame gives 118 after integer division.
                if (rtcVideoView.rotatedFrameWidth != 0 && rtcVideoView.rotatedFrameHeight != 0){
                    if (rtcVideoView.rotatedFrameWidth * newHeight/rtcVideoView.rotatedFrameHeight > newHeight) {
                        newWidth = newHeight;
                    }else {
                        newWidth = rtcVideoView.rotatedFrameWidth * newHeight/rtcVideoView.rotatedFrameHeight;
                    }
                }else {
                    // With no frame size yet, the width is WRAP_CONTENT, a negative constant, so
                    // the layout and measure step below is skipped and only the layout params
                    // change.
                    newWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                // Set only once the frame size is known, so a later call retries until then.
                screenShareHasResize = rtcVideoView.rotatedFrameWidth != 0 && rtcVideoView.rotatedFrameHeight != 0;
            } else {
                newWidth = (ScreenUtils.getScreenWidth() - (int)getResources().getDimension(R.dimen.dp_16) * 5) / 4;
                newHeight = newWidth;
            }
            // layout and measure apply the new size at once. The layout params set below keep that
            // size through the later layout pass that setLayoutParams requests.
            if (newWidth > 0 && newHeight > 0) {
                rtcVideoView.layout(0, 0, newWidth, newHeight);
                int widthSpecNew = View.MeasureSpec.makeMeasureSpec(newWidth, View.MeasureSpec.EXACTLY);
                int heightSpecNew = View.MeasureSpec.makeMeasureSpec(newHeight, View.MeasureSpec.EXACTLY);
                rtcVideoView.measure(widthSpecNew, heightSpecNew);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rtcVideoView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = newWidth;
                layoutParams.height = newHeight;
                // Keeps the resized view centred in the container, matching the rule it was added
                // with.
                layoutParams.addRule(CENTER_IN_PARENT);
                rtcVideoView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 添加VideoView
     *
     * @param zOrderOnTop  是否需要显示与视图顶部
     */
    public synchronized void addVideoView(RcmRtcVideoView videoView, boolean zOrderOnTop, boolean isFloatBox) {
        // A null view leaves the item and its current video untouched.
        if (videoView == null) return;
        setFloatBox(isFloatBox);
        this.rtcVideoView = videoView;
        // Cleared so that the next resetSize sizes a newly added screen share again.
        this.screenShareHasResize = false;
        // Emptying first makes the new view child 0, which is the child getVideoView reads.
        videoViewContainer.removeAllViews();
        if (this.isFloatBox) {
            videoViewContainer.addView(videoView, getFloatItemLayoutParams());
        } else {
            videoViewContainer.addView(videoView, getItemLayoutParams());
        }
        // 共享屏幕用原始比例，摄像头画面用全屏
        if (videoView.isScreenShare()) {
            videoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        } else {
            videoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        }
        // Both z-order calls get the same flag, so a view placed on top is also marked as a media
        // overlay.
        videoView.setZOrderOnTop(zOrderOnTop);
        videoView.setZOrderMediaOverlay(zOrderOnTop);
    }

    public synchronized void addVideoView(RcmRtcVideoView videoView, boolean zOrderOnTop) {
        // Always uses the square tile size, never the floating size.
        addVideoView(videoView, zOrderOnTop, false);
    }

    /**
     * 获取当前包含的VideoView数量
     */
    public int getVideoViewCount() {
        // Counts every child of the container; right after addVideoView this is 1.
        return videoViewContainer.getChildCount();
    }

    /**
     * 该容器是否含有当前videoView
     */
    public boolean hasVideoView(RCRTCVideoView videoView) {
        // indexOfChild returns -1 when the view is not a direct child of the container.
        int index = videoViewContainer.indexOfChild(videoView);
        return index >= 0;
    }

    /**
     * 移除所有VideoView视图
     */
    public void removeVideoView() {
        videoViewContainer.removeAllViews();
    }

    public void setName(@StringRes int resId) {
        nameText.setText(resId);
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void setNameVisibility(int visibility) {
        nameText.setVisibility(visibility);
    }

    public void setAvatarIcon(Member member) {
        // A null member still gets the default portrait resource, with an empty string passed in
        // place of a URL.
        if (member == null) {
            avatarIcon.setAvatar("", R.drawable.rc_default_portrait);
            return;
        }
        // With no portrait URL, the overload taking user id and name is used; otherwise the URL is
        // passed with the same fallback drawable.
        if (TextUtils.isEmpty(member.getPortraitUrl())) {
            avatarIcon.setAvatar(member.getUserId(), member.getName(), R.drawable.rc_default_portrait);
        } else {
            avatarIcon.setAvatar(member.getPortraitUrl(), R.drawable.rc_default_portrait);
        }
    }

    private void setAvatarVisibility(int visibility) {
        avatarIcon.setVisibility(visibility);
    }

    private void setScreenShareIconVisibility(int visibility) {
        screenShareIcon.setVisibility(visibility);
    }

    /**
     * 设置videoView是否置于中心
     *
     * @param isCenterInParent
     */
    public void setVideoViewToCenter(boolean isCenterInParent) {
        if (isCenterInParent) {
            videoViewContainer.setGravity(Gravity.CENTER);
        } else {
            videoViewContainer.setGravity(Gravity.LEFT);
        }
    }

    private void setVideoVisibility(int visibility) {
        // Does nothing until a video view has been added.
        if (rtcVideoView != null) {
            rtcVideoView.setVisibility(visibility);
        }
    }

    public boolean isFloatBox() {
        return isFloatBox;
    }

    public void setFloatBox(boolean floatBox) {
        isFloatBox = floatBox;
    }

    /**
     * 设置视图的数据
     *
     * @param data
     */
    public void setData(MemberScreenInfo data) {
        // A null argument keeps the previous data and labels.
        if (data == null) return;
        this.data = data;
        setViewData(data);
    }

    private void setViewData(MemberScreenInfo data) {
        // Member entries set both avatar and name. Screen entries set only the name and leave the
        // avatar as it was. Any other type changes nothing. Null or empty names become an empty
        // string.
        if (data.getType() == MemberScreenInfo.TAG_MEMBER) {
            setAvatarIcon(data.getMember());
            String userName = data.getMember().getName();
            userName = !TextUtils.isEmpty(userName) ? userName : "";
            setName(userName);
        } else if (data.getType() == MemberScreenInfo.TAG_SCREEN) {
            String userName = data.getScreenShareInfo().getName();
            userName = !TextUtils.isEmpty(userName) ? userName : "";
            setName(userName);
        }
    }

    public MemberScreenInfo getData() {
        return data;
    }

    /**
     * 清空所有数据
     */
    public void clear() {
        // The name, avatar and visibilities stay as they were; only the video views and the stored
        // data are dropped.
        removeVideoView();
        data = null;
    }

    public RcmRtcVideoView getVideoView() {
        if (videoViewContainer.getChildCount() > 0) {
            // The cast expects the first child to come from addVideoView; a child of any other
            // type throws ClassCastException.
            return (RcmRtcVideoView) videoViewContainer.getChildAt(0);
        } else {
            return null;
        }
    }

    private LayoutParams getItemLayoutParams() {
        // The same four-per-row square size as the non-share, non-floating case in resetSize.
        int defaultSize = (ScreenUtils.getScreenWidth() - (int)getResources().getDimension(R.dimen.dp_16) * 5) / 4;
        LayoutParams params = new LayoutParams(defaultSize, defaultSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }
    private LayoutParams getFloatItemLayoutParams() {
        int width = getResources().getDimensionPixelSize(R.dimen.dp_60);
        int height = getResources().getDimensionPixelSize(R.dimen.dp_90);
        LayoutParams params = new LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    public void onDestroy() {
        videoViewContainer.removeAllViews();
    }

    public void setViewByMode(String mode) {
        // A null mode throws NullPointerException in the string switch; an unknown mode changes
        // nothing.
        switch (mode) {
            case S_SCREEN:
                setVideoVisibility(VISIBLE);
                // Only screen mode centres the container; camera mode keeps whatever gravity was
                // set before.
                setVideoViewToCenter(true);
                setAvatarVisibility(GONE);
                setNameVisibility(VISIBLE);
                // Raises the name label within its parent so it is drawn over its sibling views.
                nameText.bringToFront();
                setScreenShareIconVisibility(VISIBLE);
                break;
            case S_CAMERA:
                setVideoVisibility(VISIBLE);
                setAvatarVisibility(GONE);
                setNameVisibility(VISIBLE);
                nameText.bringToFront();
                setScreenShareIconVisibility(GONE);
                break;
            case S_AVATAR:
                // Avatar mode removes the video view instead of hiding it, so returning to a video
                // mode needs another addVideoView.
                removeVideoView();
                setAvatarVisibility(VISIBLE);
                setNameVisibility(VISIBLE);
                setScreenShareIconVisibility(GONE);
                break;
        }
    }
}
