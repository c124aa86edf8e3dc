/*
 * Hosts exactly three children as a bottom sheet: the main view fills the layout, the animated
 * view is parked just above the top edge, and the drag view is pinned to the bottom with
 * mPanelHeight of it showing when collapsed. One ViewDragHelper moves the drag view and another
 * moves the animated view, and computeScroll advances both settle animations frame by frame.
 * dispatchTouchEvent sorts each move as horizontal, downward or upward, and hands moves over the
 * list view to the children. Other moves go to the helpers, and on release the panel snaps to
 * offset 0 or 1 by threshold. The drag callbacks turn the panel's top into mSlideOffset and report
 * PanelState and SpacePanelState changes to the listeners. onMeasure must run before any expand or
 * collapse call, because it assigns the child fields and mSlideRange.
 */
package com.syratix.ecim.attendance.weight.panel;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SizeUtils;
import com.syratix.ecim.attendance.R;

import io.rong.common.RLog;
import io.rong.imkit.utilities.RongUtils;

public class EasicSlideUpPanelLayout extends ViewGroup {

    private static final String TAG = EasicSlideUpPanelLayout.class.getSimpleName();


    /**
     * Velocity in dp per second; init multiplies it by RongUtils.density so both helpers get the
     * same minimum fling speed in pixels.
     */
    private static final int DEFAULT_FLING_VELOCITY = 1000;
    private static final PanelState DEFAULT_STATE = PanelState.COLLAPSED;

    /**
     * Changed only through setPanelStateInternal, so the listener hears each change exactly once.
     */
    private PanelState mPanelState = DEFAULT_STATE;

    private int mFlingVelocity = DEFAULT_FLING_VELOCITY;

    /**
     * Set in onLayout to the negative of the animated view's measured height, so at this top the
     * view sits wholly above the layout and at top 0 it is fully shown.
     */
    private int mAnimTop;//控制展开下面的view距顶部的距离

    /**
     * Captures only mDragView, because its callback's tryCaptureView rejects every other child.
     */
    private ViewDragHelper mDragHelper = null;
    /**
     * Captures only mAnimView; both helpers receive the same touch stream in onTouchEvent.
     */
    private ViewDragHelper mAnimHelper = null;

    private View mDragView;//最下层view
    private View mAnimView;//动画view
    private View mMainView;//主view

    private View mListView;//列表view

    /**
     * Equals the drag view's measured height minus mPanelHeight, so offset 1 shows the whole drag
     * view.
     */
    private int mSlideRange;//下层view滑动的距离
    /**
     * 0 at the collapsed top and 1 at the expanded top; it goes outside that range because
     * vertical drags are not clamped.
     */
    private float mSlideOffset = 0.0f;//下层view滑动的的偏移量

    /**
     * Updated on every dispatched move, so dx and dy are per-event deltas.
     */
    private float mPrevMotionX;
    private float mPrevMotionY;
    /**
     * Kept at the ACTION_DOWN point; onInterceptTouchEvent compares it with the last move point to
     * tell a tap from a drag.
     */
    private float mTempMotionX;
    private float mTempMotionY;

    /**
     * Release thresholds: an upward gesture must pass 0.2 to expand, and a downward gesture must
     * stay above 0.8 to remain expanded.
     */
    private float AUTO_SLIDE_OFFSET_UP = 0.2f;
    private float AUTO_SLIDE_OFFSET_DOWN = 0.8f;

    /**
     * Height of the drag view left visible at offset 0.
     */
    private int mPanelHeight = SizeUtils.dp2px(150f);
    /**
     * Added to the animated view's height in onMeasure, so that view overlaps the drag view's top
     * by this amount.
     */
    private int mPanelTopHeight = SizeUtils.dp2px(62f);

    /**
     * Written by dispatchTouchEvent on vertical moves, reset to -1 on ACTION_DOWN in
     * onInterceptTouchEvent, and read when the finger lifts.
     */
    private int mSlideDirection = -1;//0上,1下,-1默认

    /**
     * Changed only by the top callback when the animated view comes to rest exactly at 0 or
     * mAnimTop.
     */
    private SpacePanelState mSpacePanelStatus = SpacePanelState.COLLAPSED;

    /**
     * Set once a move over the list view has been passed to the children, and cleared on
     * ACTION_DOWN; while it is set, onInterceptTouchEvent never steals the gesture.
     */
    private boolean mIsHandleListViewEvent;

    public EasicSlideUpPanelLayout(Context context) {
        super(context, null);
        init();
    }


    public EasicSlideUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public EasicSlideUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    /**
     * Clears the will-not-draw flag, then builds one helper per movable child with sensitivity
     * 1.0.
     */
    private void init() {
        RLog.d(TAG, "EasicSlideUpPanelLayout ");
        setWillNotDraw(false);
        mDragHelper = ViewDragHelper.create(this, 1.0f, new DragHelperBottomCallback());
        mDragHelper.setMinVelocity(mFlingVelocity * RongUtils.density);
        mAnimHelper = ViewDragHelper.create(this, 1.0f, new DragHelperTopCallback());
        mAnimHelper.setMinVelocity(mFlingVelocity * RongUtils.density);
    }


    /**
     * UNSPECIFIED width or height, or any child count other than three, throws. Child roles are
     * fixed by index on every pass, and mListView is looked up among descendants by id and may be
     * null.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode != MeasureSpec.EXACTLY && widthMode != MeasureSpec.AT_MOST) {
            throw new IllegalArgumentException("Width 必须填满或者指定值");
        }
        if (heightMode != MeasureSpec.EXACTLY && heightMode != MeasureSpec.AT_MOST) {
            throw new IllegalArgumentException("Height 必须填或者指定值");
        }
        int childCount = this.getChildCount();
        if (childCount != 3) {
            throw new IllegalArgumentException("EasicSlideUpPanelLayout必须有3个子view");
        }
        mMainView = this.getChildAt(0);
        mAnimView = this.getChildAt(1);
        mDragView = this.getChildAt(2);

        mListView = findViewById(R.id.out_log_list_view);

        int childWidthMeasureSpec;
        int childHeightMeasureSpec;
        View child;
        LayoutParams lp;
        // 子view允许的最大宽高
        int stretchWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int stretchHeight = heightSize - getPaddingTop() - getPaddingBottom();

        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            lp = child.getLayoutParams();
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (lp.width == LayoutParams.WRAP_CONTENT) {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(stretchWidth, MeasureSpec.AT_MOST);
            } else if (lp.width == LayoutParams.MATCH_PARENT) {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(stretchWidth, MeasureSpec.EXACTLY);
            } else {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            }

            if (lp.height == LayoutParams.WRAP_CONTENT) {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(stretchHeight, MeasureSpec.AT_MOST);
            } else if (lp.height == LayoutParams.MATCH_PARENT) {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(stretchHeight, MeasureSpec.EXACTLY);
            } else {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            }
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            // The animated view is index 1 and is measured before the drag view, so this second
            // measure, using the drag view's width spec, is the one that counts.
            if (child == mDragView) {   //根据下层view高度计算滑动范围
                // Example: a 900 px drag view with mPanelHeight 450 px gives a range of 450 px.
                mSlideRange = mDragView.getMeasuredHeight() - mPanelHeight;
                // Example: 1800 px of space, a 900 px drag view and a 186 px top overlap make the
                // animated view 1086 px tall.
                int anihc = MeasureSpec.makeMeasureSpec(stretchHeight - mDragView.getMeasuredHeight() + mPanelTopHeight, MeasureSpec.EXACTLY);
                mAnimView.measure(childWidthMeasureSpec, anihc);
                RLog.d(TAG, "onMeasure mSlideRange ->" + mSlideRange);
            }

        }

        // Takes the full given size even under AT_MOST.
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Every child is placed at the left padding; only the drag view and the animated view get tops
     * of their own.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) { //逐个布局子控件
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int top = paddingTop;
            final int childHeight = child.getMeasuredHeight();
            if (child == mDragView) {
                // Derived from the current offset, so a relayout keeps the panel where the last
                // drag or settle left it.
                top = computePanelToPosition(mSlideOffset);
            }
            if (child == mAnimView) {
                // The view sits entirely above the layout, so it is hidden until a helper slides
                // it down.
                top = -mAnimView.getMeasuredHeight();
                mAnimTop = top;
            }
            int bottom = top + childHeight;
            child.layout(paddingLeft, top, paddingLeft + child.getMeasuredWidth(), bottom); //为子view设置相应的布局属性，确定大小，位置
        }
    }


    /**
     * Starts both settles together: the animated view moves to top 0 and the panel moves to offset
     * 1. The posted invalidate starts the computeScroll loop that moves them.
     */
    public void expandedSpacePanel() {
        mAnimHelper.smoothSlideViewTo(mAnimView, 0, 0);
        mDragHelper.smoothSlideViewTo(mDragView, 0, computePanelToPosition(1.0f));
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Reverses expandedSpacePanel, sending the animated view back to mAnimTop and the panel to
     * offset 0.
     */
    public void collapsedSpacePanel() {
        mAnimHelper.smoothSlideViewTo(mAnimView, 0, mAnimTop);
        mDragHelper.smoothSlideViewTo(mDragView, 0, computePanelToPosition(0.0f));
        ViewCompat.postInvalidateOnAnimation(this);
    }


    /**
     * Moves only the drag view; the animated view follows only while the space panel is EXPANDED,
     * through onViewPositionChanged.
     */
    public void expandedPanel() {
        mDragHelper.smoothSlideViewTo(mDragView, 0, computePanelToPosition(1.0f));
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void collapsedPanel() {
        mDragHelper.smoothSlideViewTo(mDragView, 0, computePanelToPosition(0.0f));
        ViewCompat.postInvalidateOnAnimation(this);
    }


    /**
     * Feeds every event to both helpers and returns true, so the rest of the gesture keeps
     * arriving here. If a helper throws, false is returned instead.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return super.onTouchEvent(ev);
        }
        RLog.d(TAG, "onTouchEvent ");
        try {
            mDragHelper.processTouchEvent(ev);
            mAnimHelper.processTouchEvent(ev);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Settles the panel back to collapsed only when the offset is above 1.8; it runs for touches
     * that land on the main view.
     */
    private void resetParallaxForCurrentSlideOffset() {
        if (mSlideOffset > 1.8) {
            mDragHelper.smoothSlideViewTo(mDragView, 0, computePanelToPosition(0.0f));
            ViewCompat.postInvalidateOnAnimation(this);
        }

    }

    /**
     * Routes touches before the usual dispatch. Moves can go straight to onTouchEvent, bypassing
     * onInterceptTouchEvent, so the helpers see them even when a child would claim them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();


        // findTopChildUnder checks the topmost child first, so this matches only points outside
        // the drag view and the animated view, and only while no panel drag is in progress.
        if (mDragHelper.getViewDragState() != ViewDragHelper.STATE_DRAGGING
                && mDragHelper.findTopChildUnder((int) event.getX(), (int) event.getY()) == mMainView) {
            RLog.d(TAG, "dispatchTouchEvent main view ");
            resetParallaxForCurrentSlideOffset();
            return super.dispatchTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                RLog.d(TAG, "dispatchTouchEvent ACTION_DOWN");
                mPrevMotionX = x;
                mPrevMotionY = y;
                mTempMotionX = x;
                mTempMotionY = y;
                mIsHandleListViewEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                RLog.d(TAG, "dispatchTouchEvent ACTION_MOVE");
                final float dx = x - mPrevMotionX;
                final float dy = y - mPrevMotionY;
                mPrevMotionX = x;
                mPrevMotionY = y;
                // Mostly horizontal moves are swallowed: neither the children nor the helpers see
                // them.
                if (Math.abs(dx) > Math.abs(dy)) {
                    RLog.d(TAG, "dispatchTouchEvent 横向");
                    return true;
                }
                // A positive dy means the finger moves down the screen, which is the collapse
                // direction.
                if (dy > 0) {
                    RLog.d(TAG, "dispatchTouchEvent 收缩");
                    mSlideDirection = 1;
                    // Raw coordinates are used because isTouchInView compares against the view's
                    // location on screen.
                    if (mListView != null && mListView.getVisibility() == View.VISIBLE && isTouchInView(mListView, (int) event.getRawX(),
                            (int) event.getRawY())) {
                        mIsHandleListViewEvent = true;
                        RLog.d(TAG, "dispatchTouchEvent in listview ");
                        return super.dispatchTouchEvent(event);
                    }
                    return onTouchEvent(event);
                }
                RLog.d(TAG, "dispatchTouchEvent 展开");
                mSlideDirection = 0;
                // Above offset 1.8 an upward move aborts the panel drag in progress.
                if (mSlideOffset > 1.8) {
                    mDragHelper.cancel();
                }

                if (mListView != null
                        && mListView.getVisibility() == View.VISIBLE
                        && isTouchInView(mListView, (int) event.getRawX(), (int) event.getRawY())) {
                    mIsHandleListViewEvent = true;
                    RLog.d(TAG, "dispatchTouchEvent in listview ");
                    return super.dispatchTouchEvent(event);
                }
                // After the list has taken part of this gesture, the helper sees the move only
                // while the panel is still below 0.2. Otherwise control falls through to the
                // release logic, which restarts the snap settle on each such move.
                if (!mIsHandleListViewEvent) {
                    return onTouchEvent(event);
                } else if (mSlideOffset < AUTO_SLIDE_OFFSET_UP) {
                    return onTouchEvent(event);
                }
                // 列表已处理过事件时，继续按松手逻辑回弹
            case MotionEvent.ACTION_UP:
                RLog.d(TAG, "dispatchTouchEvent ACTION_UP");
                RLog.d(TAG, "dispatchTouchEvent ACTION_UP mSlideDirection :" + mSlideDirection + "mSlideOffset :" + mSlideOffset);
                // Example: released upward at 0.15, the panel goes back to collapsed, and at 0.5
                // it expands. Released downward at 0.9, it stays expanded, and at 0.5 it collapses
                // along with the space panel.
                switch (mSlideDirection) {
                    case 0://向上(展开)
                        if (mSlideOffset < AUTO_SLIDE_OFFSET_UP) {
                            mDragHelper.smoothSlideViewTo(mDragView, 0, computePanelToPosition(0.0f));
                            ViewCompat.postInvalidateOnAnimation(this);
                        } else {
                            mDragHelper.smoothSlideViewTo(mDragView, 0, computePanelToPosition(1.0f));
                            ViewCompat.postInvalidateOnAnimation(this);
                        }
                        break;
                    case 1://向下(关闭)
                        if (mSlideOffset > AUTO_SLIDE_OFFSET_DOWN) {
                            mDragHelper.smoothSlideViewTo(mDragView, 0, computePanelToPosition(1.0f));
                            ViewCompat.postInvalidateOnAnimation(this);
                        } else {
                            mDragHelper.smoothSlideViewTo(mDragView, 0, computePanelToPosition(0.0f));
                            ViewCompat.postInvalidateOnAnimation(this);
                            collapsedSpacePanel();
                        }
                        break;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * Decides whether to take the gesture away from the children; dispatchTouchEvent has already
     * run for the same event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (mIsHandleListViewEvent) {
            RLog.d(TAG, "onInterceptTouchEvent list view handle");
            return false;
        }

        // Used only in the log message below.
        final int dragSlop = mDragHelper.getTouchSlop();

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Starts every gesture with no direction, so a stale value cannot trigger
                // interception on the next lift.
                mSlideDirection = -1;
                RLog.d(TAG, "onInterceptTouchEvent ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                RLog.d(TAG, "onInterceptTouchEvent ACTION_MOVE dragSlop -> " + dragSlop);
                return mDragHelper.shouldInterceptTouchEvent(ev);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                RLog.d(TAG, "onInterceptTouchEvent ACTION_UP ACTION_CANCEL mSlideDirection -> " + mSlideDirection);
                // Measures the distance from the down point to the last move point. Past the
                // system touch slop on either axis, with a direction recorded, the lift is
                // intercepted so the child does not treat it as a click. Within the slop, false is
                // returned so taps reach the children. A move with no recorded direction falls
                // through to the helper's own check.
                if (Math.abs(mTempMotionX - mPrevMotionX) > ViewConfiguration.get(getContext()).getScaledTouchSlop() || Math.abs(mTempMotionY - mPrevMotionY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if (mSlideDirection != -1) {//统一在此处处理，不在子控件处理
                        return true;
                    }
                } else {
                    return false;
                }
            default:
                break;
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    /**
     * Advances both settle animations by one frame, and each one posts another frame while it is
     * still moving.
     */
    @Override
    public void computeScroll() {
        if (mAnimHelper.continueSettling(true)) {
            RLog.d(TAG, "computeScroll 2");
            ViewCompat.postInvalidateOnAnimation(this);
        }
        if (mDragHelper.continueSettling(true)) {
            RLog.d(TAG, "computeScroll 1");
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }


    /**
     * Drives the bottom panel and turns its position into an offset and a PanelState.
     */
    private class DragHelperBottomCallback extends ViewDragHelper.Callback {

        /**
         * True when the last position change increased the view's top, meaning the panel moved
         * down the screen.
         */
        private boolean slideUp = false;

        @Override
        public boolean tryCaptureView(View capturedChild, int i) {
            return capturedChild == mDragView;
        }

        /**
         * Re-derives the offset on each state change: exactly 1 is EXPANDED, exactly 0 is
         * COLLAPSED, and anything else is ANCHORED. The exact float tests hold because settles end
         * at computePanelToPosition(1.0f) or computePanelToPosition(0.0f), which give exactly
         * range/range or 0.
         */
        @Override
        public void onViewDragStateChanged(int state) {
            RLog.d(TAG, "onViewDragStateChanged 1 state - > " + state);
            mSlideOffset = computeSlideOffset(mDragView.getTop());
            RLog.d(TAG, "onViewDragStateChanged mSlideOffset - > " + mSlideOffset);
            if (mSlideOffset == 1) {
                setPanelStateInternal(PanelState.EXPANDED);
            } else if (mSlideOffset == 0) {
                setPanelStateInternal(PanelState.COLLAPSED);
            } else {
                setPanelStateInternal(PanelState.ANCHORED);
            }
        }

        /**
         * Each move reports DRAGGING and recomputes the offset.
         */
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            RLog.d(TAG, "onViewPositionChanged left - > " + left + "top - > " + top + "dx - > " + dx + "dy - > " + dy);
            slideUp = dy > 0;
            setPanelStateInternal(PanelState.DRAGGING);
            mSlideOffset = computeSlideOffset(top);
            RLog.d(TAG, "onViewPositionChanged mSlideOffset - > " + mSlideOffset);
            // While the space panel is EXPANDED, the animated view tracks the panel at top (1 -
            // offset) * mAnimTop. Example: with mAnimTop at -1086 and offset 0.5, the target top
            // is -543; offset 1 shows the view fully.
            if (mSpacePanelStatus == SpacePanelState.EXPANDED && mSlideOffset <= 1) {
                mAnimHelper.smoothSlideViewTo(mAnimView, 0, (int) ((1 - mSlideOffset) * mAnimTop));
                ViewCompat.postInvalidateOnAnimation(EasicSlideUpPanelLayout.this);
            }

        }

        /**
         * Only the direction of the last move decides the end: down collapses and up expands, and
         * the fling velocities are ignored.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            RLog.d(TAG, "onViewReleased slideUp - > " + slideUp);
            int top = slideUp ? computePanelToPosition(0.0f) : computePanelToPosition(1.0f);
            if (mDragHelper != null) {
                mDragHelper.settleCapturedViewAt(releasedChild.getLeft(), top);
            }

        }

        /**
         * A positive range lets the helper capture vertical drags past its touch slop and sizes
         * its settle durations.
         */
        @Override
        public int getViewVerticalDragRange(View child) {
            RLog.d(TAG, "getViewVerticalDragRange mSlideRange- > " + mSlideRange);
            return mSlideRange;
        }

        /**
         * Returns the proposed top unchanged, so the panel can be dragged past both ends.
         */
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            RLog.d(TAG, "clampViewPositionVertical top - > " + top + "dy - > " + dy);

            return top;
        }
    }

    /**
     * Drives only the animated view; it moves there through the smoothSlideViewTo calls made
     * elsewhere.
     */
    private class DragHelperTopCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View capturedChild, int i) {
            return capturedChild == mAnimView;
        }

        /**
         * Between 0 and mAnimTop the previous state is kept; only the two resting positions change
         * it.
         */
        @Override
        public void onViewDragStateChanged(int state) {
            RLog.d(TAG, "onViewDragStateChanged 2 state - > " + state);
            int top = mAnimView.getTop();
            if (top == mAnimTop) {
                setSpacePanelStateInternal(SpacePanelState.COLLAPSED);
            } else if (top == 0) {
                setSpacePanelStateInternal(SpacePanelState.EXPANDED);
            }

            RLog.d(TAG, "onViewDragStateChanged 2 top - > " + top);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {

        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {

        }

        /**
         * mAnimTop is negative, so its magnitude is the animated view's height.
         */
        @Override
        public int getViewVerticalDragRange(View child) {
            return Math.abs(mAnimTop);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }
    }


    /**
     * Maps an offset to a top for the drag view. Example: a measured height of 1920, padding 0, a
     * 450 panel and a 450 range give 1470 at 0 and 1020 at 1. The mapping is valid only after
     * measurement.
     */
    private int computePanelToPosition(float value) {
        int slideTo = (int) (value * mSlideRange);
        return getMeasuredHeight() - getPaddingBottom() - mPanelHeight - slideTo;
    }


    /**
     * Inverse of computePanelToPosition: a top of 1245 gives (1470 - 1245) / 450 = 0.5. If
     * mSlideRange is 0, the float division yields infinity or NaN rather than throwing.
     */
    private float computeSlideOffset(int topPosition) {
        final int topBoundCollapsed = computePanelToPosition(0);
        return (float) (topBoundCollapsed - topPosition) / mSlideRange;
    }


    /**
     * Compares a screen point with the view's on-screen box of its measured size, with every edge
     * counted as inside; a null view gives false.
     */
    private boolean isTouchInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        if (y >= top && y <= bottom && x >= left && x <= right) {
            return true;
        }
        return false;
    }

    /**
     * Null until the first onMeasure.
     */
    public View getMainView() {
        return mMainView;
    }

    public View getAnimView() {
        return mAnimView;
    }

    public View getDragView() {
        return mDragView;
    }

    /**
     * Skips repeats, so listeners hear only real changes, delivered synchronously on the calling
     * thread.
     */
    private void setPanelStateInternal(PanelState state) {
        if (mPanelState == state) return;
        mPanelState = state;
        if (mSlideStatusListener != null) {
            mSlideStatusListener.onStatusChange(state);
        }
    }

    /**
     * Same skip-repeat rule for the space panel state.
     */
    private void setSpacePanelStateInternal(SpacePanelState state) {
        if (mSpacePanelStatus == state) return;
        mSpacePanelStatus = state;
        if (mSpacePanelListener != null) {
            mSpacePanelListener.onSpaceStatusChange(state);
        }
    }


    public interface SlideStatusListener {

        void onStatusChange(PanelState panelState);

    }

    public interface SpacePanelListener {

        void onSpaceStatusChange(SpacePanelState spacePanelState);
    }


    /**
     * Null means changes go unreported.
     */
    private SlideStatusListener mSlideStatusListener;

    private SpacePanelListener mSpacePanelListener;

    public void setSlideStatusListener(SlideStatusListener slideStatusListener) {
        this.mSlideStatusListener = slideStatusListener;
    }

    public PanelState getPanelState() {
        return mPanelState;
    }

    public SpacePanelState getSpacePanelStatus() {
        return mSpacePanelStatus;
    }

    public void setSpacePanelListener(SpacePanelListener spacePanelListener) {
        this.mSpacePanelListener = spacePanelListener;
    }

}
