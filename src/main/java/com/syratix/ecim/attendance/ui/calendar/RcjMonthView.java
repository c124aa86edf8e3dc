/*
 * Draws each day cell of a month grid for the attendance calendar by overriding the drawing hooks
 * of the library's MonthView. The constructor sets up the paints once: blue text for ordinary
 * days, grey for weekends, a faint translucent fill for today and a stronger one for the selected
 * day. onDrawText picks the paint from selection, today and weekend state. onDrawSelected adds the
 * selection circle, and onDrawScheme adds a small coloured dot under the number, taken from the
 * first scheme of the day. mRadius is shared by the text and selection hooks, which both recompute
 * it from the cell size before drawing.
 */
package com.syratix.ecim.attendance.ui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.blankj.utilcode.util.SizeUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

import io.rong.common.RLog;

import java.util.List;

public class RcjMonthView extends MonthView {

    private static final String TAG = RcjMonthView.class.getSimpleName();

    /**
     * Radius for the today and selection circles, rewritten inside the draw hooks from mItemWidth
     * and mItemHeight rather than in the constructor.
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

    public RcjMonthView(Context context) {
        super(context);

        //设置选中日期的颜色
        mSelectTextPaint.setColor(0xFFFFFFFF);

        // Clears the fake bold flag on all six inherited text paints so every day number is drawn
        // at normal weight.
        mCurMonthTextPaint.setFakeBoldText(false);
        mOtherMonthTextPaint.setFakeBoldText(false);
        mSchemeTextPaint.setFakeBoldText(false);
        mSelectTextPaint.setFakeBoldText(false);
        mCurDayTextPaint.setFakeBoldText(false);
        mCurDayLunarTextPaint.setFakeBoldText(false);

        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(SizeUtils.sp2px(14));
        mTextPaint.setColor(0xFF3A91F3);
        mTextPaint.setAntiAlias(true);


        mWeekendTextPaint.setTextAlign(Paint.Align.CENTER);
        mWeekendTextPaint.setTextSize(SizeUtils.sp2px(14));
        mWeekendTextPaint.setColor(0xFFB5B5B5);
        mWeekendTextPaint.setAntiAlias(true);

        // An alpha of 0x33 gives today a faint tint, while the selected fill below uses 0xB3 for a
        // much stronger one.
        mCurDayBgPaint.setColor(0x333A91F3);
        mCurDayBgPaint.setStyle(Paint.Style.FILL);
        mCurDayBgPaint.setAntiAlias(true);

        mSelDayBgPaint.setColor(0xB33A91F3);
        mSelDayBgPaint.setStyle(Paint.Style.FILL);
        mSelDayBgPaint.setAntiAlias(true);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Uses integer division, so a 100 by 120 px cell gives 100 / 5 * 2 = 40 px, a circle about
        // four fifths of the shorter side across.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2, y + mTextBaseLine, mSelectTextPaint);
        // The circle is drawn after the number, so its partly transparent fill lies on top of the
        // text and tints it.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSelDayBgPaint);
        // The true result is handed back to the base MonthView as part of its drawing sequence.
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        RLog.d(TAG, "onDrawScheme ->" + calendar.getScheme());
        RLog.d(TAG, "onDrawScheme list ->" + calendar.getSchemes());
        final List<Calendar.Scheme> schemes = calendar.getSchemes();
        // Only the first scheme counts, so an empty list draws nothing and a first scheme of type
        // 0 also leaves the cell without a dot.
        if (schemes.size() > 0) {
            Calendar.Scheme scheme = schemes.get(0);
            if (scheme.getType() == 0) {
                return;
            } else {
                mSchemeBasicPaint.setColor(scheme.getShcemeColor());
                // A 2dp dot, centred across the cell and one eighth of the cell height below the
                // text baseline, so it sits under the day number.
                canvas.drawCircle(x + mItemWidth / 2, y + mTextBaseLine + mItemHeight / 8, SizeUtils.dp2px(2), mSchemeBasicPaint);
            }
        }
    }

    /**
     * 获取文本宽度
     */
    private float getTextWidth(String string) {
        // Measures with the 14sp blue ordinary-day paint, so the width matches plain day numbers
        // only.
        return mTextPaint.measureText(string);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;

        float baselineY = mTextBaseLine + y;
        int cx2 = x + mItemWidth / 2;

        // Selected days only get their white number here; the filled circle comes from
        // onDrawSelected.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx2, baselineY, mSelectTextPaint);
        } else if (hasScheme) {
            if (calendar.isCurrentDay()) {
                canvas.drawText(String.valueOf(calendar.getDay()), cx2, baselineY, mCurDayTextPaint);
                // Today's faint circle is drawn after the number, so the translucent fill covers
                // it.
                canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mCurDayBgPaint);
            } else if (calendar.isWeekend()) {
                canvas.drawText(String.valueOf(calendar.getDay()), cx2, baselineY, mWeekendTextPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx2, baselineY, mTextPaint);
            }
        } else {
            if (calendar.isCurrentDay()) {
                //当天日期
                canvas.drawText(String.valueOf(calendar.getDay()), cx2, baselineY, mCurDayTextPaint);
                canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mCurDayBgPaint);
            } else if (calendar.isWeekend()) {
                canvas.drawText(String.valueOf(calendar.getDay()), cx2, baselineY, mWeekendTextPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx2, baselineY, mTextPaint);
            }
        }
    }

    private static int dipToPx(Context context, float dip) {
        // Adds 0.5 before truncating to round to the nearest pixel, so 2dp at density 2.75 gives
        // 5.5 + 0.5 = 6 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }


}
