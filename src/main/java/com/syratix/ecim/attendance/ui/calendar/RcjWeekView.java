/*
 * Draws each day cell of the single-row week strip of the attendance calendar by overriding the
 * drawing hooks of the library's WeekView, with the same styling as the month view. A week row has
 * no y offset, so the number sits at mTextBaseLine and the circles are centred at half the item
 * height. The constructor builds the same blue, grey and translucent fill paints. onDrawText
 * chooses the paint from selection, today and weekend state, onDrawSelected adds the selection
 * circle, and onDrawScheme puts a coloured dot under the number from the first scheme. The text
 * and selection hooks both rewrite mRadius from the cell size.
 */
package com.syratix.ecim.attendance.ui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.blankj.utilcode.util.SizeUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

import io.rong.common.RLog;

import java.util.List;

public class RcjWeekView extends WeekView {

    /**
     * Takes the month view's class name, so log lines from both views share one tag.
     */
    private static final String TAG = RcjMonthView.class.getSimpleName();

    /**
     * Radius for the today and selection circles; each text or selection hook recomputes it from
     * the current cell size before drawing.
     */
    private int mRadius;
    private Paint mTextPaint = new Paint();
    /**
     * 日期填充背景
     */
    private Paint mCurDayBgPaint = new Paint();
    private Paint mSelDayBgPaint = new Paint();
    private Paint mWeekendTextPaint = new Paint();
    private Paint mSchemeBasicPaint = new Paint();

    public RcjWeekView(Context context) {
        super(context);

        // Turns off fake bold on the six inherited text paints so all numbers are drawn at normal
        // weight.
        mCurMonthTextPaint.setFakeBoldText(false);
        mOtherMonthTextPaint.setFakeBoldText(false);
        mSchemeTextPaint.setFakeBoldText(false);
        mSelectTextPaint.setFakeBoldText(false);
        mCurDayTextPaint.setFakeBoldText(false);
        mCurDayLunarTextPaint.setFakeBoldText(false);

        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(SizeUtils.sp2px(14));
        // Uses the same colours as the month view: blue for ordinary days, grey for weekends.
        mTextPaint.setColor(0xFF3A91F3);
        mTextPaint.setAntiAlias(true);


        mWeekendTextPaint.setTextAlign(Paint.Align.CENTER);
        mWeekendTextPaint.setTextSize(SizeUtils.sp2px(14));
        mWeekendTextPaint.setColor(0xFFB5B5B5);
        mWeekendTextPaint.setAntiAlias(true);

        mCurDayBgPaint.setColor(0x333A91F3);
        mCurDayBgPaint.setStyle(Paint.Style.FILL);
        mCurDayBgPaint.setAntiAlias(true);

        // An alpha of 0xB3 for the selected fill, against 0x33 for today, so the selection stands
        // out more strongly.
        mSelDayBgPaint.setColor(0xB33A91F3);
        mSelDayBgPaint.setStyle(Paint.Style.FILL);
        mSelDayBgPaint.setAntiAlias(true);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        isInRange(calendar);
        // With a 90 by 90 px cell, 90 / 5 * 2 = 36 px; integer division drops any remainder before
        // the doubling.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        float baselineY = mTextBaseLine;
        int cx2 = x + mItemWidth / 2;
        // This is the vertical centre of the row, since week cells start at the top of the view
        // with no y offset.
        int cy = mItemHeight / 2;
        canvas.drawText(String.valueOf(calendar.getDay()), cx2, baselineY, mSelectTextPaint);
        // The circle is drawn after the number, so its translucent fill overlays the text.
        canvas.drawCircle(cx2, cy, mRadius, mSelDayBgPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        RLog.d(TAG, "onDrawScheme ->" + calendar.getScheme());
        RLog.d(TAG, "onDrawScheme list ->" + calendar.getSchemes());

        float baselineY = mTextBaseLine;
        int halfWidth = mItemWidth / 2;

        final List<Calendar.Scheme> schemes = calendar.getSchemes();
        // Only the first scheme is used, so an empty list or a first scheme of type 0 leaves the
        // cell with no dot.
        if (schemes.size()>0) {
            Calendar.Scheme scheme = schemes.get(0);
            if (scheme.getType() == 0) {
                return;
            } else {
                mSchemeBasicPaint.setColor(scheme.getShcemeColor());
                // A 2dp dot, centred across the cell and one eighth of the item height under the
                // baseline.
                canvas.drawCircle(x + mItemWidth / 2, mTextBaseLine + mItemHeight / 8, SizeUtils.dp2px(2), mSchemeBasicPaint);
            }
        }
    }

    /**
     * 获取文本宽度
     */
    private float getTextWidth(String string) {
        // Width of a string in the 14sp ordinary-day paint.
        return mTextPaint.measureText(string);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {

        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;

        float baselineY = mTextBaseLine;
        int cx2 = x + mItemWidth / 2;

        isInRange(calendar);

        // Selected days get only the number here; onDrawSelected supplies the filled circle.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx2, baselineY, mSelectTextPaint);
        } else if (hasScheme) {
            if (calendar.isCurrentDay()) {
                canvas.drawText(String.valueOf(calendar.getDay()), cx2, baselineY, mCurDayTextPaint);
                // Today's circle is centred at mItemHeight / 2 with no offset, which fits the
                // single-row layout.
                canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, mRadius, mCurDayBgPaint);
            } else if (calendar.isWeekend()) {
                canvas.drawText(String.valueOf(calendar.getDay()), cx2, baselineY, mWeekendTextPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx2, baselineY, mTextPaint);
            }
        } else {
            if (calendar.isCurrentDay()) {
                //当天日期
                canvas.drawText(String.valueOf(calendar.getDay()), cx2, baselineY, mCurDayTextPaint);
                canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, mRadius, mCurDayBgPaint);
            } else if (calendar.isWeekend()) {
                canvas.drawText(String.valueOf(calendar.getDay()), cx2, baselineY, mWeekendTextPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx2, baselineY, mTextPaint);
            }
        }
    }

}
