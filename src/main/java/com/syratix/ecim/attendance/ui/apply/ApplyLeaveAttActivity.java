/*
 * Collects a leave request on one screen and submits it for approval. The user picks whole days or
 * hours, then a start and an end in a wheel picker, and each pick recomputes the length once both
 * ends are set. Picking a leave type then asks the server for the remaining balance and keeps the
 * type only if that balance covers the length. All choices live in one shared LeaveAttRequest,
 * where a timestamp of 0 means unset and a reason type of 0 means no type is kept. Submitting
 * checks the fields in order, builds a LeaveInfo addressed with the reporter user id from the
 * attendance info, and on success posts a page-refresh event and closes.
 */
package com.syratix.ecim.attendance.ui.apply;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.rongcloud.rce.base.ui.BaseBarActivity;
import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.base.ui.widget.EasicStateButton;
import cn.rongcloud.rce.base.ui.widget.timepick.builder.TimePickerBuilder;
import cn.rongcloud.rce.base.ui.widget.timepick.listener.OnTimeSelectListener;
import cn.rongcloud.rce.base.ui.widget.timepick.view.TimePickerView;
import cn.rongcloud.rce.base.utils.TimeUtils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;

import com.blankj.utilcode.util.ToastUtils;
import com.syratix.ecim.attendance.ApprovalTask;
import com.syratix.ecim.attendance.AttendanceTask;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.ApprovalApplyMode;
import com.syratix.ecim.attendance.bean.Event;
import com.syratix.ecim.attendance.bean.LeaveAttRequest;
import com.syratix.ecim.attendance.bean.news.HolidayInfo;
import com.syratix.ecim.attendance.bean.news.LeaveInfo;
import com.syratix.ecim.attendance.bean.news.LeaveType;
import com.syratix.ecim.attendance.bean.news.result.LeaveResult;
import com.syratix.ecim.attendance.weight.ItemComponentView;
import com.syratix.ecim.attendance.weight.SelectorBottomSheetDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 申请请假打卡
 */

public class ApplyLeaveAttActivity extends BaseBarActivity {
    /**
     * Holds the whole form: start and end timestamps in milliseconds (0 means not chosen), the
     * computed duration and its type, the chosen leave type key and the reason text. applyLeave
     * and getLeaveDetail both read from it.
     */
    private LeaveAttRequest mLeaveAttRequest;
    private EasicStateButton mConfirmButton;
    private ItemComponentView mStartDateItem, mEndDateItem, mLeaveLengthItem, mLeaveVacationItem, mLeaveReasonItem;
    /**
     * Only the day button is queried: when it is unchecked the form is in hour mode. Wherever a
     * durationType is passed, day mode is coded 1 and hour mode 2.
     */
    private RadioButton mLeaveTypeDayRadioBt, mLeaveTypeHourRadioBt;
    private RadioGroup mLeaveTypeRadioGroup;
    private TextView mLeaveDurationTextView;
    private View mLeaveDurationView;

    private List<HolidayInfo> mHolidayInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcj_activity_apply_leave_att);
        mHolidayInfo = new ArrayList<>();
        mLeaveAttRequest = new LeaveAttRequest();
        mConfirmButton = findViewById(R.id.confirm_button);
        mStartDateItem = findViewById(R.id.la_start_date);
        mEndDateItem = findViewById(R.id.la_end_date);
        mLeaveLengthItem = findViewById(R.id.la_leave_time_length);
        mLeaveVacationItem = findViewById(R.id.la_leave_vacation_type);
        mLeaveTypeDayRadioBt = findViewById(R.id.la_leave_type_day);
        mLeaveTypeHourRadioBt = findViewById(R.id.la_leave_type_hour);
        mLeaveTypeRadioGroup = findViewById(R.id.la_leave_type);
        mLeaveDurationView = findViewById(R.id.apply_leave_duration);
        mLeaveDurationTextView = findViewById(R.id.vacation_remaining_length);
        mLeaveReasonItem = findViewById(R.id.la_reason);
        initViewListener();
    }

    /**
     * 初始化展示数据
     * 及监听事件
     */
    private void initViewListener() {
        // Switching between days and hours changes how precise the dates are (midnight versus a
        // whole hour). So the stored start and end go back to 0 and the three fields show their
        // hints again.
        mLeaveTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mLeaveAttRequest.setStartDt(0L);
                mLeaveAttRequest.setEndDt(0L);
                mStartDateItem.setDetail(getString(R.string.rcj_hint_start_time));
                mStartDateItem.setDetailColor(ContextCompat.getColor(mBaseActivity, R.color.white_54));
                mEndDateItem.setDetail(getString(R.string.rcj_hint_end_time));
                mEndDateItem.setDetailColor(ContextCompat.getColor(mBaseActivity, R.color.white_54));
                mLeaveLengthItem.setDetail(String.format(getString(R.string.rcj_hint_time_leave)));
                mLeaveLengthItem.setDetailColor(ContextCompat.getColor(mBaseActivity, R.color.white_54));
                if (checkedId == R.id.la_leave_type_day) {
                } else if (checkedId == R.id.la_leave_type_hour) {
                }
            }
        });
        mStartDateItem.setOnItemClickListener(new ItemComponentView.OnItemClickListener() {
            @Override
            public String onItemClick() {
                // Mode 1 tells the picker it edits the start. The stored start is preselected, or
                // the current time when it is 0.
                showStartTimer(mStartDateItem, mLeaveAttRequest.getStartDt(), 1 , mLeaveTypeDayRadioBt.isChecked() ? 1 : 2);
                return null;
            }
        });
        mEndDateItem.setOnItemClickListener(new ItemComponentView.OnItemClickListener() {
            @Override
            public String onItemClick() {
                // Mode 2 edits the end, with the same day/hour coding as the start item.
                showStartTimer(mEndDateItem, mLeaveAttRequest.getEndDt(), 2,  mLeaveTypeDayRadioBt.isChecked() ? 1 : 2);
                return null;
            }
        });
        mLeaveVacationItem.setOnItemClickListener(new ItemComponentView.OnItemClickListener() {
            @Override
            public String onItemClick() {
                // Passes the current type key so the dialog can pre-check it.
                showVacationTypeSelectorDialog(mLeaveAttRequest.getReason_type());
                return null;
            }
        });
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyLeave();
            }
        });
    }

    /**
     * 申请请假
     */
    private void applyLeave() {
        // Checks run in form order and stop at the first missing field, toasting its hint: start,
        // end, leave type, then reason text.
        if (mLeaveAttRequest.getStartDt() == 0) {
            showCenterToast(getString(R.string.rcj_hint_start_time));
            return;
        }
        if (mLeaveAttRequest.getEndDt() == 0) {
            showCenterToast(getString(R.string.rcj_hint_end_time));
            return;
        }
        // A type of 0 is what clearLeaveVacationItem leaves after a date change or a refused
        // balance check. A type that did not pass getLeaveDetail therefore blocks submission here.
        if (mLeaveAttRequest.getReason_type() == -1 || mLeaveAttRequest.getReason_type() == 0) {
            showCenterToast(getString(R.string.rcj_hint_select_vacation_type));
            return;
        }

        String reason = mLeaveReasonItem.getEditText();
        if (TextUtils.isEmpty(reason)) {
            showCenterToast(getString(R.string.rcj_hint_reason_out_att));
            return;
        }

        mLeaveAttRequest.setReason_detail(reason);

        // Read again from the radio button at submit time rather than from the stored duration
        // type.
        int durationType = mLeaveTypeDayRadioBt.isChecked() ? 1 : 2;
        LeaveInfo leaveInfo = new LeaveInfo();
        // Dates are sent as eight-digit year-month-day strings (by hour, the day of the leave);
        // the duration is in days or hours as durationType says.
        leaveInfo.setStart_date(TimeUtils.timeStamp2DateNormal(mLeaveAttRequest.getStartDt(), "yyyyMMdd"));
        leaveInfo.setEnd_date(TimeUtils.timeStamp2DateNormal(mLeaveAttRequest.getEndDt(), "yyyyMMdd"));
        // The duration is whatever showStartTimer last computed; it is only set once both ends
        // have been picked.
        leaveInfo.setDuration(mLeaveAttRequest.getDuration());
        leaveInfo.setDuration_type(durationType);
        leaveInfo.setReason_type(mLeaveAttRequest.getReason_type());
        leaveInfo.setReason_detail(mLeaveAttRequest.getReason_detail());
        // The reporter uid comes from the cached attendance info. Without that info the request
        // cannot be addressed, so nothing is sent.
        if (AttendanceTask.getInstance().getAttendanceInfo() == null) {
            showCenterToast(getString(R.string.rcj_ud_clock_un_get_attendance));
            return;
        }
        StaffInfo myStaffInfo = CacheTask.getInstance().getMyStaffInfo();
        // The loading indicator stays up until one of the callbacks below hides it.
        showLoading(getString(R.string.rcj_text_loading));
        // 发起申请
        ApprovalTask.getInstance().approvalApplyActionNew(myStaffInfo.getUserId(),
                AttendanceTask.getInstance().getAttendanceInfo().getReporter_uid(),
                ApprovalApplyMode.MODE_APPLAY_LEAVE.getKey(),
                null,
                leaveInfo,
                null,
                null, new SimpleResultCallback<GsonBaseInfo>() {
                    @Override
                    public void onSuccessOnUiThread(GsonBaseInfo gsonBaseInfo) {
                        hideLoading();
                        // Event code 1 is posted so subscribers reload, and then the activity
                        // closes.
                        Event.RefreshPageEvent event = new Event.RefreshPageEvent(1);
                        EventBus.getDefault().post(event);
                        finish();
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode rceErrorCode) {
                        // The base class handles the error code first. The form stays open with
                        // its values so the user can submit again.
                        super.onFailOnUiThread(rceErrorCode);
                        hideLoading();
                    }
                });
    }

    /**
     * Asks the server how much of the chosen leave type remains for the selected range. The type
     * is accepted only when that balance is nonzero and at least the computed duration. Called
     * from the type selector once both dates are set.
     */
    private void getLeaveDetail() {
        int durationType = mLeaveTypeDayRadioBt.isChecked() ? 1 : 2;
        showLoading(getString(R.string.rcj_text_loading));
        // The balance query takes the kind (1 days, 2 hours) and the same dates as applyLeave.
        ApprovalTask.getInstance().getLeaveDuration(durationType,
                TimeUtils.timeStamp2DateNormal(mLeaveAttRequest.getStartDt(), "yyyyMMdd"),
                TimeUtils.timeStamp2DateNormal(mLeaveAttRequest.getEndDt(), "yyyyMMdd"),
                mLeaveAttRequest.getReason_type(), new SimpleResultCallback<LeaveResult>() {
                    @Override
                    public void onSuccessOnUiThread(final LeaveResult leaveResult) {
                        hideLoading();
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                int duration = mLeaveAttRequest.getDuration();
                                // A zero balance and a request longer than the balance are refused
                                // the same way: the type is cleared and an error toast is shown.
                                // Example: a duration of 3 days against a balance of 2 gives 3 > 2
                                // and is refused; a balance of 3 is accepted and 3 is displayed.
                                if (leaveResult.getDuration() == 0) {
                                    clearLeaveVacationItem();
                                    showCenterToast(getString(R.string.rcj_text_leave_duration_error));
                                    return;
                                }
                                if (duration > (leaveResult.getDuration())) {
                                    clearLeaveVacationItem();
                                    showCenterToast(getString(R.string.rcj_text_leave_duration_error));
                                    return;
                                }
                                // Only an accepted type reveals the remaining-balance row.
                                mLeaveDurationView.setVisibility(View.VISIBLE);
                                mLeaveDurationTextView.setText(String.format(getString(R.string.rcj_hint_remaining_leave_time), leaveResult.getDuration()));
                            }
                        });
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode rceErrorCode) {
                        super.onFailOnUiThread(rceErrorCode);
                        hideLoading();
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the type is dropped as well, so submission stays
                                // blocked until a check succeeds.
                                clearLeaveVacationItem();
                                mLeaveDurationView.setVisibility(View.GONE);
                            }
                        });

                    }
                });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(getString(R.string.rcj_text_apply_leave_attendance));
        actionBar.getOptionImage().setVisibility(View.GONE);
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        // No presenter is bound; all logic runs in the activity.
        return null;
    }

    /**
     * 弹出时间选择Dialog
     */
    private void showStartTimer(final View view, long startDate, final int startEndMode, final int durationType) {
        // Preselects the stored timestamp, or the current time when it is 0. The wheels span ten
        // years before and after now.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar minCalendar = Calendar.getInstance();
        Calendar maxCalendar = Calendar.getInstance();
        minCalendar.add(Calendar.YEAR, -10);
        maxCalendar.add(Calendar.YEAR, 10);
        if (startDate != 0) {
            Date date = new Date();
            date.setTime(startDate);
            selectedDate.setTime(date);
            // Applies the same normalisation as a saved pick, so the wheel lands on what was
            // stored: midnight in day mode, a whole hour in hour mode.
            if (mLeaveTypeDayRadioBt.isChecked()) {
                selectedDate.set(Calendar.HOUR_OF_DAY, 0);
            }
            selectedDate.set(Calendar.MINUTE, 0);
            selectedDate.set(Calendar.SECOND, 0);
        }

        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Any new date invalidates an earlier balance check, so the leave type is cleared
                // first, even if the pick is then rejected.
                clearLeaveVacationItem();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Normalises the pick: day mode keeps midnight and hour mode keeps the hour.
                // Minutes and seconds are set to zero because the picker does not show them.
                if (mLeaveTypeDayRadioBt.isChecked()) {
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                }
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                switch (startEndMode) {
                    case 1:
                        // The new start is checked against the stored end. When the end is 0,
                        // isTimeValid passes and only the start is stored.
                        if (isTimeValid(calendar.getTime().getTime(), mLeaveAttRequest.getEndDt())) {
                            if (mLeaveAttRequest.getEndDt() != 0) {
                                if (mLeaveTypeDayRadioBt.isChecked()) {
                                    // Counts days inclusively. Start 1 March 00:00 and end 3 March
                                    // 00:00 differ by 2 × 86,400,000 ms, giving 2 + 1 = 3 days;
                                    // the same day gives 1.
                                    long day = (mLeaveAttRequest.getEndDt() - calendar.getTime().getTime()) / (24 * 3600 * 1000) + 1;
                                    mLeaveAttRequest.setDuration_type(mLeaveTypeDayRadioBt.isChecked() ? 1 : 2);
                                    mLeaveAttRequest.setDuration((int) day);
                                    mLeaveLengthItem.setDetail(String.format(getString(R.string.rcj_unit_day), day));
                                    mLeaveLengthItem.setDetailColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));
                                } else {
                                    // Counts whole hours, truncated: 09:00 to 13:00 gives
                                    // 14,400,000 / 3,600,000 = 4.
                                    long hour = (mLeaveAttRequest.getEndDt() - calendar.getTime().getTime()) / (3600 * 1000);
                                    mLeaveAttRequest.setDuration_type(mLeaveTypeDayRadioBt.isChecked() ? 1 : 2);
                                    mLeaveAttRequest.setDuration((int) hour);
                                    mLeaveLengthItem.setDetail(String.format(getString(R.string.rcj_unit_hour), hour));
                                    mLeaveLengthItem.setDetailColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));
                                }
                            }

                            // Stored only after validation, so a rejected pick leaves the previous
                            // start and its display unchanged.
                            mLeaveAttRequest.setStartDt(calendar.getTime().getTime());
                            mStartDateItem.setDetail(TimeUtils.timeStamp2DateNormal(calendar.getTime().getTime(), mLeaveTypeDayRadioBt.isChecked() ? "yyyy年MM月dd日" : "yyyy年MM月dd日 HH:mm"));
                            mStartDateItem.setDetailColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));
                        }
                        break;
                    case 2:
                        // Mirrors the start case with the arguments swapped: the new end is
                        // checked against the stored start, and the duration is only computed when
                        // a start exists.
                        if (isTimeValid(mLeaveAttRequest.getStartDt(), calendar.getTime().getTime())) {
                            if (mLeaveAttRequest.getStartDt() != 0) {
                                if (mLeaveTypeDayRadioBt.isChecked()) {
                                    long day = (calendar.getTime().getTime() - mLeaveAttRequest.getStartDt()) / (24 * 3600 * 1000) + 1;
                                    mLeaveAttRequest.setDuration_type(mLeaveTypeDayRadioBt.isChecked() ? 1 : 2);
                                    mLeaveAttRequest.setDuration((int) day);
                                    mLeaveLengthItem.setDetail(String.format(getString(R.string.rcj_unit_day), day));
                                    mLeaveLengthItem.setDetailColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));
                                } else {
                                    long hour = (calendar.getTime().getTime() - mLeaveAttRequest.getStartDt()) / (3600 * 1000);
                                    mLeaveAttRequest.setDuration_type(mLeaveTypeDayRadioBt.isChecked() ? 1 : 2);
                                    mLeaveAttRequest.setDuration((int) hour);
                                    mLeaveLengthItem.setDetail(String.format(getString(R.string.rcj_unit_hour), hour));
                                    mLeaveLengthItem.setDetailColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));
                                }
                            }
                            mLeaveAttRequest.setEndDt(calendar.getTime().getTime());
                            mEndDateItem.setDetail(TimeUtils.timeStamp2DateNormal(calendar.getTime().getTime(), mLeaveTypeDayRadioBt.isChecked() ? "yyyy年MM月dd日" : "yyyy年MM月dd日 HH:mm"));
                            mEndDateItem.setDetailColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));
                        }
                        break;
                    default:
                        break;
                }
            }
        }).setType(new boolean[]{true, true, true, durationType != 1, false, false}).isDialog(true)
                .setItemVisibleCount(7)
                .setDate(selectedDate)
                .setLabel("年", "月", "日", ":00", "", "").setLineSpacingMultiplier(2.0f)
                .setRangDate(minCalendar, maxCalendar).isAlphaGradient(true).build();

        // In dialog mode the picker is laid out again as a full-width sheet anchored at the
        // bottom, with a slide animation and a light dim.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setDimAmount(0.3f);
            }
        }

        // The clicked item is passed to show.
        pvTime.show(view);
    }

    /**
     * 判断开始时间和结束时间是否合法
     * 按天请假 结束时间不可早于开始时间
     * 按小时请假 须在同一天内且结束时间晚于开始时间
     */
    private boolean isTimeValid(long startDate, long endDate) {
        // When either end is still 0 there is nothing to compare yet, so any single pick passes.
        if (startDate == 0 || endDate == 0) {
            return true;
        }
        // Example in hour mode: 09:00 to 09:00 is refused, 09:00 to 10:00 passes, and 23:00 to
        // 01:00 the next day fails the same-day check. Day mode accepts the same date for both
        // ends.
        if (mLeaveTypeDayRadioBt.isChecked()) {
            if (endDate < startDate) {
                ToastUtils.showLong(getString(R.string.rcj_text_start_end_time_limit));
                return false;
            }
        } else {
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(startDate);
            int startDay = startCalendar.get(Calendar.DAY_OF_YEAR);
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(endDate);
            int endDay = endCalendar.get(Calendar.DAY_OF_YEAR);
            // Comparing day of year alone would match the same date in different years, so the
            // year is compared too.
            if (startDay != endDay || startCalendar.get(Calendar.YEAR) != endCalendar.get(Calendar.YEAR)) {
                ToastUtils.showLong(getString(R.string.rcj_text_start_end_hour_limit));
                return false;
            }
            if (endDate <= startDate) {
                ToastUtils.showLong(getString(R.string.rcj_text_start_end_time_limit));
                return false;
            }
        }

        return true;
    }

    /**
     * 展示假期选择Dialog
     */
    private void showVacationTypeSelectorDialog(int leaveType) {
        SelectorBottomSheetDialog dialog = new SelectorBottomSheetDialog(mBaseActivity);
        dialog.show();
        List<SelectorBottomSheetDialog.BottomSelector> data = new ArrayList<>();
        // Keys run from 1 to the number of LeaveType values and are looked up with
        // LeaveType.valueOf(i). A type of -1 pre-checks the first entry, and a type of 0
        // pre-checks none.
        for (int i = 1; i < LeaveType.values().length + 1; i++) {
            SelectorBottomSheetDialog.BottomSelector selector = new SelectorBottomSheetDialog.BottomSelector();
            selector.setKey(LeaveType.valueOf(i).getKey());
            selector.setValue(LeaveType.valueOf(i).getValue());
            if (leaveType == -1 && i == 1) {
                selector.setChecked(true);
            } else if (i == leaveType) {
                selector.setChecked(true);
            }
            data.add(selector);

        }
        dialog.setData(data);
        dialog.setOnSelectorListener(new SelectorBottomSheetDialog.OnSelectorListener() {
            @Override
            public void onItemCheck(SelectorBottomSheetDialog.BottomSelector info) {
                if (info != null) {
                    mLeaveAttRequest.setReason_type(info.getKey());
                    mLeaveVacationItem.setDetail(info.getValue());
                    mLeaveVacationItem.setDetailColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));

                    // These two types skip the balance check: their key is kept as chosen and the
                    // balance row is hidden.
                    if (LeaveType.valueOf(info.getKey()) == LeaveType.TYPE_FORGET_PERSONAL_LEAVE || LeaveType.valueOf(info.getKey()) == LeaveType.TYPE_FORGET_SICK_LEAVE) {
                        mLeaveDurationView.setVisibility(View.GONE);
                        return;
                    }
                    // The balance depends on the dates, so a type chosen before both dates are set
                    // is undone.
                    if (mLeaveAttRequest.getStartDt() == 0) {
                        clearLeaveVacationItem();
                        showCenterToast(getString(R.string.rcj_hint_start_time));
                        return;
                    }
                    if (mLeaveAttRequest.getEndDt() == 0) {
                        clearLeaveVacationItem();
                        showCenterToast(getString(R.string.rcj_hint_end_time));
                        return;
                    }
                    // 校验假期剩余时长
                    getLeaveDetail();
                }
            }
        });
    }

    /**
     * Resets the type to 0, which applyLeave treats as not chosen, blanks the field back to its
     * hint and hides the balance row. Called whenever a date is picked or a balance check fails or
     * is refused.
     */
    public void clearLeaveVacationItem() {
        mLeaveAttRequest.setReason_type(0);
        mLeaveVacationItem.setDetail("");
        mLeaveVacationItem.setHint(getString(R.string.rcj_hint_select_vacation_type));
        mLeaveDurationView.setVisibility(View.GONE);
    }
}
