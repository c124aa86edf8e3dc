/*
 * Lets the user drag a list down past its top, then slides it back on release. Every touch event
 * goes through dispatchTouchEvent, which first feeds it to a GestureDetector whose onScroll
 * callback shifts the content with scrollTo. The detector's return value becomes outBound, so
 * outBound is true only while onScroll is consuming an overscroll drag. On release or cancel while
 * outBound, the offset is reset with a 300 ms translate animation. The fields firstOut, preY and
 * distance carry the drag anchor and last finger position between calls.
 */
package cn.rongcloud.rce.base.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import io.rong.common.RLog;

public class FlexibleListView extends ListView implements GestureDetector.OnGestureListener {

    private static final String TAG = FlexibleListView.class.getSimpleName();
    GestureDetector lisGestureDetector;
    private int firstOut;
    private int distance;
    private boolean outBound = false;
    private Context context;
    int preY = 0;

    public FlexibleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lisGestureDetector = new GestureDetector(context, this);
        this.context = context;
    }

    public FlexibleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lisGestureDetector = new GestureDetector(context, this);
        this.context = context;
    }

    public FlexibleListView(Context context) {
        super(context);
        lisGestureDetector = new GestureDetector(context, this);
        this.context = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int act = event.getAction();
        // This test runs before the event reaches the detector, so it sees the outBound value left
        // by the previous event.
        if ((act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_CANCEL) && outBound) {
            RLog.d(TAG, "dispatchTouchEvent act : " + act);
            outBound = false;
            Rect rect = new Rect();
            getLocalVisibleRect(rect);
            // The animation starts the content displaced by -rect.top and slides it to rest, while
            // scrollTo(0, 0) clears the real offset at once.
            final TranslateAnimation animation = new TranslateAnimation(0, 0, -rect.top, 0);
            animation.setDuration(300);
            startAnimation(animation);
            scrollTo(0, 0);
        }
        // onScroll is the only callback here that can return true, so a true result means the
        // event was taken as an overscroll drag.
        if (!lisGestureDetector.onTouchEvent(event)) {
            outBound = false;
        } else {
            outBound = true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        RLog.d(TAG, "onDown ");
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        RLog.d(TAG, "onShowPress ");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        RLog.d(TAG, "onSingleTapUp ");
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        RLog.d(TAG, "onScroll outBound : " + outBound);
        int first = getFirstVisiblePosition();
        int last = getLastVisiblePosition();
        int child = getCount();
        // When neither end of the list is visible, any leftover offset is cleared and the drag is
        // not treated as overscroll.
        if (outBound && first != 0 && last != child - 1) {
            RLog.d(TAG, "onScroll scrollTo 0 : " + outBound);
            scrollTo(0, 0);
            return false;
        }
        // The child index equals the adapter position only when first is 0, which is the case the
        // check below needs.
        View c = getChildAt(first);
        if (!outBound) {
            // This keeps updating until overscroll begins, so the anchor is the finger's last raw
            // Y before the list was pulled.
            firstOut = (int) e2.getRawY();
            RLog.d(TAG, "onScroll firstOut : " + firstOut);
        }
        // Overscroll starts only when the first item is flush with the top and the finger moves
        // down (distanceY < 0). After that it continues while outBound stays true.
        if (c != null && (outBound || (first == 0 && c.getTop() == 0 && distanceY < 0))) {
            int curPreY = (int) e2.getRawY();
            RLog.d(TAG, "onScroll curPreY : " + curPreY);
            RLog.d(TAG, "onScroll preY : " + preY);
            // Moves under 2 px are ignored to filter jitter; for example, preY 500 and curPreY 501
            // are skipped.
            if (Math.abs(Math.abs(curPreY) - Math.abs(preY)) >= 2) {
                // For example, firstOut 400 and a finger at 520 give -120, and scrollTo(0, -120)
                // shows the content 120 px lower.
                distance = firstOut - (int) e2.getRawY();
                RLog.d(TAG, "onScroll distance : " + distance);
                scrollTo(0, distance);
            }
            // preY is updated even when the move was skipped, so the threshold compares
            // consecutive events.
            preY = (int) e2.getRawY();
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Flings are not consumed; super.dispatchTouchEvent still runs for every event, so
        // ListView scrolls as usual.
        return false;
    }
}
