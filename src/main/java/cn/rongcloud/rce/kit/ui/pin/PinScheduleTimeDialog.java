/*
 * Provides a dialog for choosing the date and time of a scheduled pin. A date picker and a 24-hour
 * time picker share one area, and two tabs switch which picker is visible. Their change listeners
 * write into the year, month, day, hour and minute fields, which start at the current time when
 * onCreate runs. Cancel notifies the listener and closes the dialog. OK only notifies the
 * listener, so the caller reads getScheduleDelayedTime or getScheduleTime and decides whether to
 * dismiss.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.utils.DateUtils;

import java.util.Calendar;

public class PinScheduleTimeDialog extends AlertDialog {

    private Context context;
    /**
     * mMonthOfYear uses Calendar's zero-based months, so 0 means January.
     */
    private int mYear;
    private int mMonthOfYear;
    private int mDayOfMonth;
    private int mHour;
    private int mMinute;
    private PinScheduleTimeDialog.DialogButtonClickListener dialogButtonClickListener;


    /**
     * The context is kept because onCreate uses it to inflate the layout and measure the display.
     */
    public PinScheduleTimeDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.rce_dialog_pin_create_schedule_time, null);
        TextView tpvDate = (TextView)view.findViewById(R.id.dialog_tv_pick_date);
        TextView tpvTime = (TextView)view.findViewById(R.id.dialog_tv_pick_time);
        TextView tpvCancel = (TextView)view.findViewById(R.id.dialog_tv_pick_cancel);
        TextView tpvOK = (TextView)view.findViewById(R.id.dialog_tv_pick_ok);
        DatePicker datePicker = (DatePicker)view.findViewById(R.id.dialog_dp_date_picker);
        TimePicker timePicker = (TimePicker)view.findViewById(R.id.dialog_tp_time_picker);

        this.setContentView(view);
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int left = (int)context.getResources().getDimension(R.dimen.rce_dimen_size_40);
        // The dialog is the full display width minus one rce_dimen_size_40 margin on each side.
        // Its height wraps its content.
        layoutParams.width = display.getWidth() - left * 2;//设置宽度
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(layoutParams);

        // The selection fields are set only here, so the getters return meaningful values only
        // after the dialog has been created.
        Calendar myCalendar = Calendar.getInstance();
        mYear = myCalendar.get(Calendar.YEAR);
        mMonthOfYear = myCalendar.get(Calendar.MONTH);
        mDayOfMonth = myCalendar.get(Calendar.DAY_OF_MONTH);
        mHour = myCalendar.get(Calendar.HOUR_OF_DAY);
        mMinute = myCalendar.get(Calendar.MINUTE);

        // The date picker starts on today and passes each change straight into the fields.
        datePicker.init(mYear, mMonthOfYear, mDayOfMonth, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                mYear = year;
                mMonthOfYear = month;
                mDayOfMonth = day;
            }
        });

        timePicker.setIs24HourView(true);
        // The time picker has no explicit init call. The hour and minute fields change only when
        // the user moves it, so until then they keep the time captured above.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
                mHour = hour;
                mMinute = minute;
            }
        });

        tpvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date and time tabs toggle which picker is visible. The stored values are
                // kept when switching.
                datePicker.setVisibility(View.VISIBLE);
                timePicker.setVisibility(View.GONE);
            }
        });

        tpvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.setVisibility(View.GONE);
                timePicker.setVisibility(View.VISIBLE);
            }
        });


        tpvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogButtonClickListener != null) {
                    dialogButtonClickListener.onCancelClick();
                }
                PinScheduleTimeDialog.this.dismiss();
            }
        });

        tpvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open after OK. The listener is expected to read the chosen time
                // and dismiss the dialog itself.
                if (dialogButtonClickListener != null) {
                    dialogButtonClickListener.onOKClick();
                }
            }
        });
    }

    /**
     * Builds epoch milliseconds in the default time zone from the stored fields, with seconds set
     * to 0. The milliseconds field is not reset, so it keeps the value Calendar.getInstance
     * captured.
     */
    public long getScheduleDelayedTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(mYear, mMonthOfYear, mDayOfMonth, mHour, mMinute, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Adds 1 to the month so the formatter receives a one-based month, for example 0 becomes 1 for
     * January.
     */
    public String getScheduleTime() {
        return DateUtils.getScheduleTime(mYear, mMonthOfYear + 1, mDayOfMonth, mHour, mMinute);
    }

    public void setDialogButtonClickListener(PinScheduleTimeDialog.DialogButtonClickListener listener) {
        dialogButtonClickListener = listener;
    }

    public interface DialogButtonClickListener {
        void onCancelClick();

        void onOKClick();
    }
}
