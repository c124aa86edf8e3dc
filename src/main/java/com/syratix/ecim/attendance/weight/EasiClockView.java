/*
 * Holds a clickable action view and a status view in one RelativeLayout and routes each state
 * change to the right one. The constructors create no children; init() must be called once before
 * changeStatus, because only init builds and adds the two child views that changeStatus uses.
 * changeStatus sends TIMER and IMAGE to the status view and ANIMATION_ACTION to the action view,
 * then always applies the button style and the enabled state.
 */
package com.syratix.ecim.attendance.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import io.rong.common.RLog;

/**
 * 首页打卡按钮自定义控件：包含{@link EasiClockActionView}打卡点击操作控件 、{@link EasiClockStatusView}打卡状态提示控件
 *
 * RelativeLayout作为容器使用
 */
public class EasiClockView extends RelativeLayout {

    /**
     * 打卡点击操作控件
     */
    private EasiClockActionView mClockActionView;
    /**
     * Status overlay; it is added after the action view in init, so RelativeLayout draws it on
     * top.
     */
    private EasiClockStatusView mClockStatusView;

    /**
     * The numeric codes 1 to 3 can be read through getStatus, but changeStatus switches on the
     * enum constant itself.
     */
    public enum ViewStatus{
        /**
         * 时间控件
         */
        TIMER(1),
        /**
         * 动画控件
         */
        ANIMATION_ACTION(2),
        /**
         * 图片控件
         */
        IMAGE(3);

        public int status;

        private ViewStatus(int status){
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * 切换控件
     */
    private ViewStatus mViewStatus;

    public EasiClockView(Context context) {
        super(context);
    }

    public EasiClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EasiClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call builds and adds a new pair of children; a second call would add two more views and
     * point the fields at the new ones.
     */
    public void init (){
        mClockActionView = new EasiClockActionView(getContext());
        mClockActionView.setLayoutParams(new LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));

        mClockStatusView = new EasiClockStatusView(getContext());
        mClockStatusView.setLayoutParams(new LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));

        addView(mClockActionView);
        // Added last so the status content is drawn over the action view.
        addView(mClockStatusView);
    }

    /**
     * 改变打卡按钮样式
     * @param viewStatus {@link ViewStatus} 控件状态
     * @param times  如果{@link ViewStatus}是 {@link ViewStatus#TIMER} , 则要设置 times 参数(文字)
     * @param imgId  如果{@link ViewStatus} 是 {@link ViewStatus#IMAGE} , 则要设置 imgId 参数(图片)
     * @param style  打卡按钮样式：1 可点击，2 不可点击
     * @param listener  动画监听
     */
    public void changeStatus ( ViewStatus viewStatus, final String times, int imgId, int style,final EasiClockActionView.ClockAnimationListener listener){
        RLog.d("EasiClockView", "changeStatus");
        mViewStatus = viewStatus;
        switch (viewStatus){
            case TIMER:
                // Clearing first and then setting the text leaves the status view in text mode
                // with the new string, which also restarts its once-a-second repaint.
                mClockStatusView.clearContent();
                mClockStatusView.setContentText(times);
                break;
            case IMAGE:
                // Only the status content changes here; the action view is left as it is apart
                // from the style call below.
                mClockStatusView.setContentImage(imgId);
                break;
            case ANIMATION_ACTION:
                // The caller's listener is wrapped so it may be null; each callback is forwarded
                // only when it is set.
                mClockActionView.startClockAnimation(new EasiClockActionView.ClockAnimationListener() {
                    @Override
                    public void onClockAnimEnd() {
                        if (listener != null)
                            listener.onClockAnimEnd();
                    }

                    @Override
                    public void onClockAnimStart() {
                        if (listener != null)
                            listener.onClockAnimStart();
                    }

                    @Override
                    public void onAnimProgress(int progress) {
                        // At animation progress 3 the status content is cleared, so text or image
                        // disappear partway through the animation and are not restored here.
                        if (progress == 3 ){ // 动画进度为 3 时清空状态内容
                            mClockStatusView.clearContent();
                        }
                        if (listener != null)
                            listener.onAnimProgress(progress);
                    }
                });
                break;
            default:
                break;
        }
        // Applied for every status after the switch; style 1 enables this layout, 2 disables it,
        // and any other value leaves the enabled state unchanged.
        mClockActionView.changeStyle(style);
        switch (style){
            case 1:
                setEnabled(true);
                break;
            case 2:
                setEnabled(false);
                break;
        }
    }
}
