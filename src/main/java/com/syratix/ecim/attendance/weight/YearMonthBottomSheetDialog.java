/*
 * Shows a bottom-anchored dialog with a year wheel and a month wheel and reports the chosen pair.
 * setSelectedYearMonth fills both wheels and sets mCurrentYear and mCurrentMonth, and the wheels'
 * select listeners overwrite those fields as the user scrolls. Confirm closes the dialog and
 * passes both values to the OnSelectorListener. The wheels exist only after onCreate, so call
 * setSelectedYearMonth only after the dialog has been created.
 */
package com.syratix.ecim.attendance.weight;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.rongcloud.rce.base.ui.widget.EasicWheelView;

import com.syratix.ecim.attendance.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Bottom sheet with year and month wheels.
 */
public class YearMonthBottomSheetDialog extends AlertDialog {

    private EasicWheelView mYearWheelView;
    private EasicWheelView mMonthWheelView;
    private OnSelectorListener mOnSelectorListener;
    /**
     * Hold the chosen year and a one-based month; if the user confirms without scrolling, these
     * are the values setSelectedYearMonth stored.
     */
    private int mCurrentYear;
    private int mCurrentMonth;

    public YearMonthBottomSheetDialog(Context context) {
        super(context, R.style.BottomDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcj_bottom_sheet_year_month);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.main_menu_animStyle);
        mYearWheelView = (EasicWheelView) findViewById(R.id.bottom_year_wheel);
        mMonthWheelView = (EasicWheelView) findViewById(R.id.bottom_month_wheel);

        mYearWheelView.setUseWeight(true);
        mYearWheelView.setDividerConfig(new EasicWheelView.DividerConfig(0));
        mYearWheelView.setTextSize(20);
        mYearWheelView.setOffset(3);
        mYearWheelView.setCycleDisable(true);
        mYearWheelView.setTextSkewXOffset(1);
        mMonthWheelView.setTextSize(20);
        mMonthWheelView.setOffset(3);
        mMonthWheelView.setUseWeight(true);
        mMonthWheelView.setCycleDisable(true);
        mMonthWheelView.setDividerConfig(new EasicWheelView.DividerConfig(0));
        mMonthWheelView.setTextSkewXOffset(1);

        // Builds the year list again on each selection, so the index maps into the range around
        // the current year.
        mYearWheelView.setOnItemSelectListener(new EasicWheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                // items look like "2016年"; the first four characters are the year
                mCurrentYear = Integer.parseInt(getYearData().get(index).substring(0,4));
            }
        });
        mMonthWheelView.setOnItemSelectListener(new EasicWheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                // Wheel positions start at zero, so position 0 becomes month 1; this assumes the
                // month resource lists the months in calendar order.
                mCurrentMonth = index + 1;
            }
        });

        findViewById(R.id.bottom_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YearMonthBottomSheetDialog.this.dismiss();
            }
        });
        findViewById(R.id.bottom_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YearMonthBottomSheetDialog.this.dismiss();
                if (mOnSelectorListener != null) {
                    mOnSelectorListener.onItemCheck(mCurrentYear,mCurrentMonth);
                }
            }
        });
    }

    /**
     * Finds each wheel position by its label: the year followed by 年, the month followed by 月. A
     * year outside the wheel's range, or a month label missing from the resource, makes indexOf
     * return -1.
     */
    public void setSelectedYearMonth(int year,int month){
        mCurrentYear = year;
        mCurrentMonth = month;

        int yearIndex = getYearData().indexOf(year+"年");
        int monthIndex = getMonthData().indexOf(month+"月");

        // Sets the items before the selected index, so the index refers to the new list.
        mYearWheelView.setItems(getYearData());
        mYearWheelView.setSelectedIndex(yearIndex);
        mMonthWheelView.setItems(getMonthData());
        mMonthWheelView.setSelectedIndex(monthIndex);
    }

    public interface OnSelectorListener {
        void onItemCheck(int year,int month);
    }

    private List<String> getYearData() {
        Calendar mCurrentCalender = Calendar.getInstance();
        int currentYear = mCurrentCalender.get(Calendar.YEAR);
        List<String> years = new ArrayList<>();
        // Gives twenty labels, from ten years before the current year to nine years after; the
        // upper bound is exclusive, so the current year plus ten is never listed.
        for (int i = currentYear-10; i < currentYear+10; i++) {
            years.add(i + "年");
        }
        return years;
    }

    private List<String> getMonthData() {
        // Copies the month labels from a string array resource into a List, so that setItems and
        // indexOf can use them.
        String[] monthArray = getContext().getResources().getStringArray(R.array.rcj_month_string_array);
        List<String> result = new ArrayList<>();
        for (int i = 0; i < monthArray.length; i++) {
            result.add(String.valueOf(monthArray[i]));
        }
        return result;
    }

    public OnSelectorListener getOnSelectorListener() {
        return mOnSelectorListener;
    }

    public void setOnSelectorListener(OnSelectorListener onSelectorListener) {
        mOnSelectorListener = onSelectorListener;
    }
}
