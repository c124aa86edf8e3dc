/*
 * Builds its three children in code: a back step, the month label and a forward step. It keeps the
 * shown month in mMonthSelector, which show() replaces while it rewrites the label. Each step
 * turns the month into a running month count, adds its offset and converts back, so a change of
 * year needs no special case.
 */
package com.syratix.ecim.attendance.ui.calendar.monthselector;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syratix.ecim.attendance.R;

import java.util.Calendar;

/**
 * The month shown, with a step back and a step forward on either side. It starts at the current
 * month; init sets another without telling the listener, a step tells it.
 */
public class MonthSelectorView extends LinearLayout {
    private final TextView mMonthText;
    private MonthSelector mMonthSelector;
    private MonthSelectorListener mMonthSelectorListener;

    public MonthSelectorView(Context context) {
        this(context, null);
    }

    public MonthSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Zero widths with weights 1, 2 and 1 give the label half the row and each arrow a
        // quarter.
        addView(step("<", -1), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mMonthText = new TextView(context);
        mMonthText.setGravity(Gravity.CENTER);
        mMonthText.setTextColor(ContextCompat.getColor(context, R.color.white_30));
        addView(mMonthText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 2));
        addView(step(">", 1), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // Calendar.MONTH counts from 0, so the +1 gives the 1-12 month that MonthSelector holds.
        Calendar now = Calendar.getInstance();
        show(new MonthSelector(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1));
    }

    private TextView step(String text, final int months) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_color));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Counts months since year 0. From January 2023 a back step gives 2023*12+1-1-1 =
                // 24275, and 24275/12 = 2022 with remainder 11, which is December 2022.
                int index = mMonthSelector.getYear() * 12 + mMonthSelector.getMonth() - 1 + months;
                show(new MonthSelector(index / 12, index % 12 + 1));
                if (mMonthSelectorListener != null) {
                    mMonthSelectorListener.onMonthChange(mMonthSelector);
                }
            }
        });
        return view;
    }

    /**
     * This is the only place mMonthSelector changes, and the constructor calls it, so the field is
     * set before any tap.
     */
    private void show(MonthSelector monthSelector) {
        mMonthSelector = monthSelector;
        mMonthText.setText(getContext().getString(R.string.rcj_selector_year_month, monthSelector.getYear(), monthSelector.getMonth()));
    }

    /**
     * The month is not range-checked: init(2023, 13) is shown as given, and a forward step then
     * computes 2023*12+13 = 24289, which is February 2024.
     */
    public void init(int year, int month) {
        show(new MonthSelector(year, month));
    }

    public MonthSelector getMonthSelector() {
        return mMonthSelector;
    }

    public void setMonthSelectorListener(MonthSelectorListener monthSelectorListener) {
        mMonthSelectorListener = monthSelectorListener;
    }

    public interface MonthSelectorListener {
        void onMonthChange(MonthSelector monthSelector);
    }
}
