/*
 * Collects an overtime application. The user picks a date, the server returns the overtime window
 * and length for that date, the user types a reason, and the form is submitted. All choices build
 * up in one OverTimeInfo, whose date starts as the string "0" to mean not chosen. Picking a date
 * stores it as yyyyMMdd and immediately calls getOvertimeDuration, which either fills in start,
 * end and duration or resets them through clearOvertimeDuration. applyOverTime refuses to submit
 * until a date and a nonzero duration are present; on success it posts a refresh event and closes.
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

import com.syratix.ecim.attendance.ApprovalTask;
import com.syratix.ecim.attendance.AttendanceTask;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.ApprovalApplyMode;
import com.syratix.ecim.attendance.bean.Event;
import com.syratix.ecim.attendance.bean.news.OverTimeInfo;
import com.syratix.ecim.attendance.bean.news.result.OverTimeResult;
import com.syratix.ecim.attendance.weight.ItemComponentView;

import io.rong.eventbus.EventBus;

import java.util.Calendar;
import java.util.Date;

public class ApplyOvertimeActivity extends BaseBarActivity {
    private ItemComponentView mOvDateItem;
    private ItemComponentView mTimeDurationItem;
    private ItemComponentView mTimeLengthItem;
    private ItemComponentView mReasonItem;

    private EasicStateButton mConfirmButton;
    /**
     * Single request model shared by the picker callback, the duration lookup, the reset and the
     * submit step.
     */
    private OverTimeInfo mOverTimeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcj_activity_apply_overtime_att);

        mOvDateItem = (ItemComponentView) findViewById(R.id.ov_date);
        mConfirmButton = (EasicStateButton) findViewById(R.id.confirm_button);
        mTimeDurationItem = (ItemComponentView) findViewById(R.id.ov_time_duration);
        mTimeLengthItem = (ItemComponentView) findViewById(R.id.ov_time_length);
        mReasonItem = (ItemComponentView) findViewById(R.id.ov_content);

        initData();
        initViewListener();
    }

    private void initData() {
        mOverTimeInfo = new OverTimeInfo();
        // The string "0" marks that no date has been picked. applyOverTime treats it like an empty
        // date.
        mOverTimeInfo.setDate("0");
    }

    private void initViewListener() {
        mOvDateItem.setOnItemClickListener(new ItemComponentView.OnItemClickListener() {
            @Override
            public String onItemClick() {
                // Converts the stored yyyyMMdd string back to a millisecond stamp, so the picker
                // reopens on the previously chosen day. showStartTimer keeps today whenever this
                // stamp is 0.
                long nowDate = TimeUtils.dateStamp2TimeNormal(mOverTimeInfo.getDate(),
                        "yyyyMMdd");

                showStartTimer(mOvDateItem, nowDate);
                return null;
            }
        });

        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyOverTime();
            }
        });
    }

    private void applyOverTime() {
        // Both a date and a nonzero duration are required. Duration only becomes nonzero after a
        // successful lookup, so this check also blocks submission after a lookup that failed or
        // returned zero.
        if (TextUtils.isEmpty(mOverTimeInfo.getDate()) || mOverTimeInfo.getDate().equals("0") || mOverTimeInfo.getDuration() == 0) {
            showCenterToast(getString(R.string.rcj_hint_overtime_date));
            return;
        }

        if (TextUtils.isEmpty(mReasonItem.getEditText())) {
            showCenterToast(getString(R.string.rcj_hint_reason_out_att));
            return;
        }

        // The reason is copied into the model before the attendance check. If that check fails,
        // the model keeps the text, and the next tap overwrites it anyway.
        String reason = mReasonItem.getEditText();
        mOverTimeInfo.setReason_detail(reason);

        // The cached attendance info supplies the reporter uid sent with the request, so
        // submission stops with a hint when it has not been loaded.
        if (AttendanceTask.getInstance().getAttendanceInfo() == null) {
            showCenterToast(getString(R.string.rcj_ud_clock_un_get_attendance));
            return;
        }
        StaffInfo userInfo = CacheTask.getInstance().getMyStaffInfo();

        // The loading indicator is hidden in both callbacks, so a finished request never leaves it
        // on screen.
        showLoading(getString(R.string.rcj_text_loading));

        ApprovalTask.getInstance().approvalApplyActionNew(userInfo.getUserId(),
                AttendanceTask.getInstance().getAttendanceInfo().getReporter_uid(), ApprovalApplyMode.MODE_APPLAY_OVER_TIME.getKey(),
                null, null, mOverTimeInfo, null, new SimpleResultCallback<GsonBaseInfo>() {
                    @Override
                    public void onSuccessOnUiThread(GsonBaseInfo gsonBaseInfo) {
                        hideLoading();
                        // Other screens listening on the bus are told to refresh before this one
                        // closes.
                        Event.RefreshPageEvent refreshPageEvent = new Event.RefreshPageEvent(1);
                        EventBus.getDefault().post(refreshPageEvent);
                        finish();
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode errorCode) {
                        super.onFailOnUiThread(errorCode);
                        hideLoading();
                    }
                });

    }

    /**
     * Looks up the overtime window for the date currently stored in mOverTimeInfo, so the caller
     * must store the date before calling.
     */
    private void getOvertimeDuration() {
        showLoading(getString(R.string.rcj_text_loading));
        ApprovalTask.getInstance().getOverTimeLength(mOverTimeInfo.getDate(), new SimpleResultCallback<OverTimeResult>() {
            @Override
            public void onSuccessOnUiThread(final OverTimeResult overTimeResult) {
                hideLoading();

                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A zero duration means no overtime could be computed, so a hint is shown
                        // and everything is cleared. Otherwise the start and end stamps are shown
                        // as HH:mm and copied, with the duration, into the model for submission.
                        if (overTimeResult.getDuration() != 0) {
                            String startTime = TimeUtils.timeStamp2Date(overTimeResult.getStart_time(), "HH:mm");
                            String endTime = TimeUtils.timeStamp2Date(overTimeResult.getEnd_time(), "HH:mm");

                            mTimeDurationItem.setDetail(startTime + " - " + endTime);
                            mTimeLengthItem.setDetail(String.format(getString(R.string.rcj_unit_hour), overTimeResult.getDuration()));

                            mOverTimeInfo.setDuration(overTimeResult.getDuration());
                            mOverTimeInfo.setStart_time(overTimeResult.getStart_time());
                            mOverTimeInfo.setEnd_time(overTimeResult.getEnd_time());
                        } else {
                            showCenterToast(getString(R.string.rcj_text_leave_duration_error));
                            clearOvertimeDuration();
                        }
                    }
                });
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                hideLoading();

                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing on failure as well keeps an earlier date's window from being
                        // submitted with the newly picked date.
                        clearOvertimeDuration();
                    }
                });
            }
        });
    }

    /**
     * Puts the hint back on both display rows and zeroes duration, start and end. The zero
     * duration is what makes applyOverTime reject the form until a fresh lookup succeeds.
     */
    public void clearOvertimeDuration() {
        mTimeDurationItem.setDetail("");
        mTimeDurationItem.setHint(getString(R.string.rcj_hint_overtime_date_first));

        mTimeLengthItem.setDetail("");
        mTimeLengthItem.setHint(getString(R.string.rcj_hint_overtime_date_first));

        mOverTimeInfo.setDuration(0);
        mOverTimeInfo.setStart_time(0L);
        mOverTimeInfo.setEnd_time(0L);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(getString(R.string.rcj_text_apply_overtime_attendance));
        actionBar.getOptionImage().setVisibility(View.GONE);
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        return null;
    }

    private void showStartTimer(View viewOnClick, long nowDate) {
        // The selectable range is ten years on either side of now. The initial selection is now,
        // or the given stamp truncated to midnight when it is nonzero.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.add(Calendar.YEAR, -10);
        endDate.add(Calendar.YEAR, 10);

        if (nowDate != 0L) {
            Date date = new Date();
            date.setTime(nowDate);
            selectedDate.setTime(date);
            selectedDate.set(Calendar.HOUR_OF_DAY, 0);
            selectedDate.set(Calendar.MINUTE, 0);
            selectedDate.set(Calendar.SECOND, 0);
        }
        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            // The builder below enables only the first three columns, labelled year, month and
            // day. It shows seven visible rows, is limited to the range computed above, and opens
            // as a dialog.
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The date is stored as yyyyMMdd for the request and shown in the display pattern.
                // Only then is the duration lookup started, because that lookup reads the stored
                // date.
                mOverTimeInfo.setDate(TimeUtils.timeStamp2DateNormal(date.getTime(), "yyyyMMdd"));

                mOvDateItem.setDetail(TimeUtils.timeStamp2DateNormal(date.getTime(), "yyyy年MM月dd日"));
                mOvDateItem.setDetailColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));

                getOvertimeDuration();
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .setItemVisibleCount(7)
                .setDate(selectedDate)
                .setLabel("年", "月", "日", "", "", "")
                .setLineSpacingMultiplier(2f).setRangDate(startDate, endDate)//起始终止年月日设定
                .isAlphaGradient(true)
                .build();

        //设置dialog 窗口位置
        Dialog mDialog = pvTime.getDialog();
        // When the picker is hosted in a dialog, its container is stretched to full width at the
        // bottom, and the window slides in from the bottom over a 30 percent dim. The null checks
        // skip this styling if there is no dialog or window.
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
        // Opens the picker with the clicked date row passed as its view.
        pvTime.show(viewOnClick);
    }
}
