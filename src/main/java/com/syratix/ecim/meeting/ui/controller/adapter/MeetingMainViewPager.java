/*
 * Extends ViewPager to detect a mostly horizontal swipe towards positive x on the first page and
 * report it through OnLeftMoveListener. A touch down resets the tracking, each move compares its
 * step with the previous point, and lifting the finger checks the distance from the down point.
 * Other events go on to the normal pager dispatch; any exception thrown during dispatch is printed
 * and the event is reported as unhandled.
 */
package com.syratix.ecim.meeting.ui.controller.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MeetingMainViewPager extends ViewPager {

    private static final String TAG = MeetingMainViewPager.class.getSimpleName();

    /**
     * Position of the previous down or move event, used for per-move steps and, at lift, as the
     * last move position.
     */
    private float mPrevMotionX;
    private float mPrevMotionY;
    /**
     * True only while the latest move was a consumed drag on page 0. Any other move clears it, so
     * a swipe whose last step is vertical or leftward does not fire.
     */
    private boolean mLeftMoving = false;
    /**
     * Down position, kept for the whole gesture to measure total travel at lift.
     */
    private float mTempMotionX;
    private float mTempMotionY;

    private OnLeftMoveListener mOnLeftMoveListener;

    public MeetingMainViewPager(Context context) {
        super(context);
    }

    public MeetingMainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLeftMoving = false;
                    mPrevMotionX = x;
                    mPrevMotionY = y;
                    mTempMotionX = x;
                    mTempMotionY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Step since the previous event; e.g. a previous x of 200 and an x of 230 give
                    // xDiff 30.
                    float xDiff = x - mPrevMotionX;
                    float yDiff = y - mPrevMotionY;

                    mPrevMotionX = x;
                    mPrevMotionY = y;

                    /* On the first page a mostly horizontal drag towards
                       positive x is consumed here instead of being passed
                       to the pager, so that it can be reported as a left
                       move when the finger is lifted.
                     */
                    if (Math.abs(xDiff) > Math.abs(yDiff) && getCurrentItem() == 0 && xDiff > 0) {
                        // Could be the beginning of left move
                        mLeftMoving = true;
                        // Returning without calling super means the pager never sees these moves,
                        // so it does not scroll for them.
                        return true;
                    }

                    mLeftMoving = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // Travel is measured from the down point to the last move, not to the lift
                    // point. E.g. down at 50 and last move at 180 give 130, which is over 100
                    // pixels, so the listener fires. The up event still reaches super below.
                    if (mLeftMoving && mPrevMotionX - mTempMotionX > 100) {
                        if (mOnLeftMoveListener != null) {
                            mOnLeftMoveListener.onLeftMove();
                        }
                    }
                    break;
            }

            // Down, up and unconsumed moves get normal pager handling here.
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setOnLeftMoveListener(OnLeftMoveListener listener) {
        mOnLeftMoveListener = listener;
    }

    public interface OnLeftMoveListener {
        void onLeftMove();
    }
}
