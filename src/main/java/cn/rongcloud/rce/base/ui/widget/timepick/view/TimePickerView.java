/*
 * Keeps the value of each of the six fields in mValues (months 1 to 12) and the first value each
 * wheel lists in mLows, so a wheel index turns into a value as low plus index. A selection stores
 * its value and refreshes the later fields, which recompute their bounds from the range and the
 * earlier values and refill their wheels. getTime builds a Calendar from mValues. The picker shows
 * either in its own Dialog or by adding the root view to the root of the view passed to show.
 */
package cn.rongcloud.rce.base.ui.widget.timepick.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.rongcloud.rce.base.R;
import cn.rongcloud.rce.base.ui.widget.EasicWheelView;
import cn.rongcloud.rce.base.ui.widget.timepick.builder.TimePickerBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Date and time picker: one wheel per shown field, each kept within the range given to the
 * builder (a field's bounds tighten when the fields before it sit on the range's first or last
 * value). Confirm hands the picked time to the listener and closes the picker.
 */
public class TimePickerView {

    /**
     * Index i of every six-element array in this class means the same field, from year to second.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] WHEEL_IDS = {R.id.base_picker_year, R.id.base_picker_month, R.id.base_picker_day,
            R.id.base_picker_hour, R.id.base_picker_minute, R.id.base_picker_second};
    /**
     * Index of the minute field in the arrays.
     */
    private static final int MINUTE = 4;

    private final TimePickerBuilder mBuilder;
    private final ViewGroup mRootView;
    private final ViewGroup mContainer;
    private final EasicWheelView[] mWheels = new EasicWheelView[6];
    private final int[] mValues = new int[6];
    private final int[] mLows = new int[6];
    /**
     * Field values of the range bounds, months 1-based as in mValues.
     */
    private final int[] mStart;
    private final int[] mEnd;
    private Dialog mDialog;
    private View mClickView;

    public TimePickerView(TimePickerBuilder builder) {
        mBuilder = builder;
        mRootView = (ViewGroup) LayoutInflater.from(builder.context).inflate(R.layout.base_pickerview_time, null);
        mContainer = (ViewGroup) mRootView.findViewById(R.id.base_picker_container);
        Calendar start = builder.startDate;
        if (start == null) {
            start = Calendar.getInstance();
            // Without a range start, the wheels begin at 1900-01-01 00:00:00; the end defaults to
            // the last second of 2100.
            start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        Calendar end = builder.endDate;
        if (end == null) {
            end = Calendar.getInstance();
            end.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        mStart = fieldsOf(start);
        mEnd = fieldsOf(end);
        int[] initial = fieldsOf(builder.date != null ? builder.date : Calendar.getInstance());
        // The initial time may lie outside the range; refresh(0) below pulls it back inside.
        System.arraycopy(initial, 0, mValues, 0, 6);
        for (int i = 0; i < 6; i++) {
            final int field = i;
            mWheels[i] = (EasicWheelView) mRootView.findViewById(WHEEL_IDS[i]);
            // Hidden wheels still keep a value in mValues and still go through refresh, so getTime
            // includes their initial value, clamped.
            mWheels[i].setVisibility(builder.type[i] ? View.VISIBLE : View.GONE);
            mWheels[i].setUseWeight(true);
            mWheels[i].setCycleDisable(true);
            // Example: 7 visible items give offset 3, and 5 give 2; an even 6 also gives 2, so
            // five rows show.
            mWheels[i].setOffset(Math.max(1, (builder.itemVisibleCount - 1) / 2));
            mWheels[i].setLineSpacingMultiplier(builder.lineSpacingMultiplier);
            mWheels[i].setAlphaGradient(builder.alphaGradient);
            mWheels[i].setLabel(builder.labels[i]);
            mWheels[i].setOnItemSelectListener(new EasicWheelView.OnItemSelectListener() {
                @Override
                public void onSelected(int index) {
                    // Example: a day wheel whose low is 1 turns index 14 into day 15.
                    mValues[field] = mLows[field] + index;
                    // Only later fields change; picking February refreshes the day wheel from 31
                    // days down to 28 or 29.
                    refresh(field + 1);
                }
            });
        }
        // Fills every wheel once, clamping the initial values into the range.
        refresh(0);
        mRootView.findViewById(R.id.base_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mRootView.findViewById(R.id.base_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBuilder.listener != null) {
                    // Hands over the time on the wheels as a Date, along with the view passed to
                    // show.
                    mBuilder.listener.onTimeSelect(getTime().getTime(), mClickView);
                }
                dismiss();
            }
        });
        if (builder.isDialog) {
            mDialog = new Dialog(builder.context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mRootView);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Full width, with only the height the panel needs.
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static int[] fieldsOf(Calendar calendar) {
        int[] values = new int[6];
        for (int i = 0; i < 6; i++) {
            // Calendar counts months from 0, so 1 is added to store 1 to 12.
            values[i] = calendar.get(FIELDS[i]) + (i == 1 ? 1 : 0);
        }
        return values;
    }

    /**
     * Recomputes the bounds of the fields from the given one on, keeps each value inside them
     * and refills the wheels.
     */
    private void refresh(int from) {
        for (int i = from; i < 6; i++) {
            int low = naturalMin(i);
            int high = naturalMax(i);
            // A bound applies only while all earlier fields equal it. With start 2020-03-15,
            // months begin at 3 in 2020 and days at 15 in 2020-03, but in 2021 months run from 1.
            if (sameAsBefore(mStart, i)) {
                low = Math.max(low, mStart[i]);
            }
            if (sameAsBefore(mEnd, i)) {
                high = Math.min(high, mEnd[i]);
            }
            // If the bounds cross, the wheel shows a single item at the low value.
            high = Math.max(low, high);
            // Example: day 31 becomes 30 once April is chosen.
            mValues[i] = Math.max(low, Math.min(high, mValues[i]));
            mLows[i] = low;
            List<String> items = new ArrayList<>();
            for (int value = low; value <= high; value++) {
                // Hour, minute and second get two digits; year, month and day are plain numbers.
                items.add(i >= 3 ? String.format(Locale.ROOT, "%02d", value) : String.valueOf(value));
            }
            mWheels[i].setItems(items);
            // setSelectedIndex does not call the listener, so refilling cannot start another
            // refresh.
            mWheels[i].setSelectedIndex(mValues[i] - low);
        }
    }

    private boolean sameAsBefore(int[] bound, int field) {
        for (int j = 0; j < field; j++) {
            if (mValues[j] != bound[j]) {
                return false;
            }
        }
        return true;
    }

    private int naturalMin(int field) {
        switch (field) {
            case 0:
                // The year wheel spans exactly the range's years.
                return mStart[0];
            case 1:
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    private int naturalMax(int field) {
        switch (field) {
            case 0:
                return mEnd[0];
            case 1:
                return 12;
            case 2:
                Calendar month = Calendar.getInstance();
                month.clear();
                // Day count of the chosen month; clear() keeps earlier fields from carrying over.
                // Year 2024, month 2 gives 29.
                month.set(mValues[0], mValues[1] - 1, 1);
                return month.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3:
                return 23;
            default:
                return 59;
        }
    }

    /**
     * The time on the wheels, to the second.
     */
    public Calendar getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The month goes back to 0-based; clear() leaves milliseconds at 0.
        calendar.set(mValues[0], mValues[1] - 1, mValues[2], mValues[3], mValues[4], mValues[5]);
        return calendar;
    }

    /**
     * Turns the minute wheel to the given minute (kept within the range).
     */
    public void setCustomTimerWithWholeMinute(int minute) {
        // The minute is not checked here; refresh clamps it to 0..59 and the range, and refills
        // the minute and second wheels.
        mValues[MINUTE] = minute;
        refresh(MINUTE);
    }

    /**
     * The dialog the picker is shown in, or null when it was not built as a dialog.
     */
    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * The picker's panel inside its full-window frame; its layout parameters place it.
     */
    public ViewGroup getDialogContainerLayout() {
        return mContainer;
    }

    /**
     * Shows the picker; v comes back to the listener with the picked time.
     */
    public void show(View v) {
        // Stored for the confirm listener.
        mClickView = v;
        // Without a dialog, the root view is added to the root of v only while it has no parent,
        // so a second show adds nothing.
        if (mDialog != null) {
            mDialog.show();
        } else if (mRootView.getParent() == null) {
            ((ViewGroup) v.getRootView()).addView(mRootView);
        }
    }

    public void dismiss() {
        // A dialog is dismissed only while it shows; otherwise the root view is detached from the
        // parent it was added to.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        } else if (mDialog == null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }
}
