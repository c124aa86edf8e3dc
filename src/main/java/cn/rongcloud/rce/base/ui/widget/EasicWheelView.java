/*
 * Draws every item itself in a single View. mScrollY is the scroll offset in pixels; item i rests
 * at i times the item height, and onDraw places each item relative to the view's middle from that
 * offset. Touches go through a GestureDetector, which drags mScrollY directly or starts an
 * OverScroller fling. computeScroll moves mScrollY along the scroller, snaps to the nearest item
 * when the motion stops, and only at rest updates the selected index and calls the listener.
 * Setters that change the item height recompute mScrollY from the selected index, so the wheel
 * stays on the same item.
 */
package cn.rongcloud.rce.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items that the user drags or flings; it settles on the item that ends up in the
 * middle, between two divider lines, and reports its index. Cyclic scrolling is not offered: the
 * wheel stops at its first and last item.
 */
public class EasicWheelView extends View {

    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int NORMAL_COLOR = 0xFF999999;
    private static final int DIVIDER_COLOR = 0xFFDDDDDD;

    /**
     * setItems copies into this list, while getItems returns the live list itself.
     */
    private final List<String> mItems = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;

    /**
     * Rows shown above and below the middle; the measured height is (2 * mOffset + 1) item
     * heights, so 1 gives three rows.
     */
    private int mOffset = 1;
    private float mLineSpacingMultiplier = 2f;
    /**
     * In pixels, kept between 0 and maxScroll() by clamp.
     */
    private float mScrollY;
    /**
     * Changes only in setItems, in setSelectedIndex and when the wheel comes to rest in
     * computeScroll.
     */
    private int mSelectedIndex;
    private boolean mUseWeight;
    private boolean mAlphaGradient;
    private int mTextSkewXOffset;
    private boolean mCycleDisable = true;
    private String mLabel = "";
    private DividerConfig mDividerConfig = new DividerConfig(0);
    private OnItemSelectListener mListener;

    public interface OnItemSelectListener {
        void onSelected(int index);
    }

    /**
     * The two lines around the middle item; ratio is the share of the width they leave out (half on
     * each side), 0 for lines across the whole wheel.
     */
    public static class DividerConfig {
        final float ratio;

        public DividerConfig(float ratio) {
            this.ratio = ratio;
        }
    }

    public EasicWheelView(Context context) {
        this(context, null);
    }

    public EasicWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setColor(DIVIDER_COLOR);
        // Never thinner than one pixel on low-density screens.
        mDividerPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        // Sets the paint size before any measuring; the wheel starts at 16sp.
        setTextSize(16);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling or settle, so the finger takes over from the current
                // position.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, so adding it scrolls towards
                // later items; clamp stops at the first and last item.
                mScrollY = clamp(mScrollY + distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A downward fling has positive velocity and must lower mScrollY, hence the minus.
                // The fling is bounded to 0..maxScroll(), and computeScroll snaps it to an item
                // when it stops.
                mScroller.fling(0, Math.round(mScrollY), 0, Math.round(-velocityY), 0, 0, 0, maxScroll());
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap above or below the middle turns the wheel to the tapped item.
                int rows = Math.round((e.getY() - getHeight() / 2f) / itemHeight());
                // Example: a 192px view with 64px items and a tap at y=160 gives round(64 / 64) =
                // 1, so the wheel turns to the next item; settleOn clamps at the ends.
                settleOn(mSelectedIndex + rows);
                return true;
            }
        });
    }

    public void setItems(List<String> items) {
        mItems.clear();
        mItems.addAll(items);
        // Keeps the previous index if it still fits. An empty list gives min(index, -1) = -1,
        // which max lifts to 0.
        mSelectedIndex = Math.max(0, Math.min(mSelectedIndex, mItems.size() - 1));
        // The scroll jumps with no animation and no report.
        mScrollY = mSelectedIndex * itemHeight();
        requestLayout();
        invalidate();
    }

    public List<String> getItems() {
        return mItems;
    }

    /**
     * Turns the wheel to the item without reporting it; an index out of range selects the first.
     */
    public void setSelectedIndex(int index) {
        mSelectedIndex = index < 0 || index >= mItems.size() ? 0 : index;
        // Stops any running motion, so computeScroll cannot carry the wheel off the new item.
        // Since mSelectedIndex already equals the resting index, nothing is reported.
        mScroller.forceFinished(true);
        mScrollY = mSelectedIndex * itemHeight();
        invalidate();
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mListener = listener;
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(float sp) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        // The item height follows the text size, so the scroll offset is recomputed to stay on the
        // selected item.
        mScrollY = mSelectedIndex * itemHeight();
        requestLayout();
    }

    /**
     * Number of items shown above and below the middle one.
     */
    public void setOffset(int offset) {
        // At least one row on each side.
        mOffset = Math.max(1, offset);
        requestLayout();
    }

    /**
     * Item height as a multiple of the text size.
     */
    public void setLineSpacingMultiplier(float multiplier) {
        mLineSpacingMultiplier = Math.max(1f, multiplier);
        // Same reason as in setTextSize: the item height changed.
        mScrollY = mSelectedIndex * itemHeight();
        requestLayout();
    }

    public void setCycleDisable(boolean cycleDisable) {
        mCycleDisable = cycleDisable;
    }

    /**
     * Shares the width of a horizontal LinearLayout equally with the other weighted wheels.
     */
    public void setUseWeight(boolean useWeight) {
        mUseWeight = useWeight;
        applyWeight();
    }

    public void setDividerConfig(DividerConfig config) {
        mDividerConfig = config == null ? new DividerConfig(0) : config;
        invalidate();
    }

    /**
     * Slants the text of the items away from the middle; 0 keeps it upright.
     */
    public void setTextSkewXOffset(int offset) {
        mTextSkewXOffset = offset;
        invalidate();
    }

    /**
     * Fades items out towards the wheel's ends.
     */
    public void setAlphaGradient(boolean alphaGradient) {
        mAlphaGradient = alphaGradient;
        invalidate();
    }

    /**
     * Text drawn after each item, such as a unit.
     */
    public void setLabel(String label) {
        mLabel = label == null ? "" : label;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyWeight();
    }

    /**
     * Layout params can be missing before the view is attached, so this runs both from the setter
     * and from onAttachedToWindow.
     */
    private void applyWeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (mUseWeight && params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams weighted = (LinearLayout.LayoutParams) params;
            weighted.width = 0;
            weighted.weight = 1;
            setLayoutParams(weighted);
        }
    }

    /**
     * Whole pixels, so that each item's resting scroll position is a whole number too.
     */
    private float itemHeight() {
        // Example: 16sp at density 2 is 32px, and times 2 gives 64px; never below 1, so the
        // divisions by it are safe.
        return Math.max(1, Math.round(mPaint.getTextSize() * mLineSpacingMultiplier));
    }

    private int maxScroll() {
        // The resting position of the last item; 0 for an empty or one-item list.
        return Math.round(Math.max(0, mItems.size() - 1) * itemHeight());
    }

    private float clamp(float scrollY) {
        return Math.max(0, Math.min(maxScroll(), scrollY));
    }

    private void settleOn(int index) {
        // Clamps the target to a real item; an empty list ends at 0.
        int target = Math.max(0, Math.min(mItems.size() - 1, index));
        // startScroll takes a distance, not an end point: from 70 to item 1 at 64px the distance
        // is -6.
        mScroller.startScroll(0, Math.round(mScrollY), 0, Math.round(target * itemHeight() - mScrollY));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (String item : mItems) {
            // The label is measured with each item because it is drawn right after it.
            widest = Math.max(widest, mPaint.measureText(item + mLabel));
        }
        // Adds a text size of free space in total; centred text splits it between both sides.
        int width = resolveSize(Math.round(widest) + getPaddingLeft() + getPaddingRight()
                + Math.round(2 * mPaint.getTextSize()), widthMeasureSpec);
        // Example: offset 3 and 64px items give 7 * 64 = 448px plus vertical padding.
        int height = resolveSize(Math.round(itemHeight() * (2 * mOffset + 1)) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Asks every ancestor not to take over the gesture, so a scrolling parent cannot grab a
        // vertical drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // After a plain drag the scroller is idle, so the wheel settles here on the nearest item.
        // A fling starts the scroller in the gesture call above, and computeScroll then settles it
        // instead.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            settleOn(Math.round(mScrollY / itemHeight()));
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mScrollY = clamp(mScroller.getCurrY());
            // A fling can stop between items; one more animated scroll then takes it to the
            // nearest one. Example: stopping at 150 with 64px items gives round(2.34) = 2, so it
            // settles at 128.
            if (mScroller.isFinished() && mScrollY % itemHeight() != 0) {
                settleOn(Math.round(mScrollY / itemHeight()));
            }
            invalidate();
        } else if (!mItems.isEmpty()) {
            // An index is taken and reported only when the scroll sits exactly on that item's
            // resting position and differs from the current selection, so each resting spot
            // reports once.
            int index = Math.round(mScrollY / itemHeight());
            if (index != mSelectedIndex && mScrollY == index * itemHeight()) {
                mSelectedIndex = index;
                if (mListener != null) {
                    mListener.onSelected(index);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // Example: ratio 0.2 on a 500px-wide wheel leaves 50px free at each end of both lines.
        float lineInset = getWidth() * mDividerConfig.ratio / 2f;
        canvas.drawLine(lineInset, centerY - itemHeight / 2, getWidth() - lineInset, centerY - itemHeight / 2, mDividerPaint);
        canvas.drawLine(lineInset, centerY + itemHeight / 2, getWidth() - lineInset, centerY + itemHeight / 2, mDividerPaint);
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // Moves the baseline so the glyphs are centred on y; ascent is negative, so ascent -30 and
        // descent 8 give +11.
        float baselineShift = -(metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < mItems.size(); i++) {
            // Example: with mScrollY 128 and 64px items, item 2 lands on the centre and item 3
            // lies one row below it.
            float y = centerY + i * itemHeight - mScrollY;
            float distance = (y - centerY) / itemHeight;
            // Skips items more than mOffset + 1 rows away; the extra row still draws items that
            // are partly visible during a scroll.
            if (Math.abs(distance) > mOffset + 1) {
                continue;
            }
            // Within half a row of the centre counts as the middle item for colour and skew.
            boolean middle = Math.abs(distance) < 0.5f;
            mPaint.setColor(middle ? SELECTED_COLOR : NORMAL_COLOR);
            if (mAlphaGradient) {
                // Example: with offset 3, an item 2 rows away keeps 1 - 2/4 = half of its alpha.
                float fade = 1f - Math.min(1f, Math.abs(distance) / (mOffset + 1));
                mPaint.setAlpha(Math.round(Color.alpha(mPaint.getColor()) * fade));
            }
            // The slant's sign follows the side: offset 2 gives -0.2 below the middle and +0.2
            // above it.
            mPaint.setTextSkewX(middle ? 0 : -0.1f * mTextSkewXOffset * Math.signum(distance));
            canvas.drawText(mItems.get(i) + mLabel, centerX, y + baselineShift, mPaint);
        }
    }
}
