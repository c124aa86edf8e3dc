/*
 * Shows the details of one overtime application and lets the applicant withdraw it while it is
 * still pending. onCreate reads the "sp_number" extra, binds the item views and wires the withdraw
 * button, then getDetail asks ApprovalTask for the overtime record with that number, and initView
 * fills the fields and picks the status text, colour and visible rows. cancelApply asks for
 * confirmation in a two-button dialog, asks ApprovalTask to revoke the same number, deletes the
 * related check-in message through ClockLogicUtils, posts a RefreshPageEvent with status 1 and
 * closes the screen. mSpNumber is the one piece of state shared by the loading path and the
 * withdraw path.
 */
package com.syratix.ecim.attendance.ui.apply;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.base.ui.BaseBarActivity;
import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.base.ui.widget.CustomDialog;
import cn.rongcloud.rce.base.utils.TimeUtils;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;

import com.blankj.utilcode.util.ToastUtils;
import com.syratix.ecim.attendance.ApprovalTask;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.ApplyCheckStatus;
import com.syratix.ecim.attendance.bean.ApprovalApplyMode;
import com.syratix.ecim.attendance.bean.Event;
import com.syratix.ecim.attendance.bean.news.DateType;
import com.syratix.ecim.attendance.bean.news.OverTimeInfo;
import com.syratix.ecim.attendance.bean.news.result.ApplyApprovalDetailInfo;
import com.syratix.ecim.attendance.ui.utils.ClockLogicUtils;
import com.syratix.ecim.attendance.weight.ItemTextView;

import io.rong.eventbus.EventBus;

public class ApplyOvertimeDetailActivity extends BaseBarActivity {
    private ItemTextView mApplyPeopleItem;
    private ItemTextView mApplyTimeItem;
    private ItemTextView mApplyTypeItem;
    private ItemTextView mCheckStatusItem;
    private TextView mCancelItem;

    /**
     * Application number taken from the launching intent; it keys both the detail request and the
     * revocation request.
     */
    private String mSpNumber;
    private ItemTextView mOvertimeTimeItem;
    private ItemTextView mOverTimeDurationItem;
    private ItemTextView mOverTimeLengthItem;
    private ItemTextView mOverTimeContentItem;
    private ItemTextView mCheckAdItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcj_activity_apply_over_time_detail);
        // Read before getDetail runs at the end of onCreate, because the request is sent with this
        // number.
        mSpNumber = getIntent().getStringExtra("sp_number");
        mApplyPeopleItem = findViewById(R.id.apply_people_item);
        mApplyTimeItem = findViewById(R.id.apply_time_item);

        mOvertimeTimeItem = findViewById(R.id.overtime_date_item);
        mApplyTypeItem = findViewById(R.id.overtime_date_type_item);
        mOverTimeDurationItem = findViewById(R.id.overtime_duration_item);
        mOverTimeLengthItem = findViewById(R.id.overtime_length_item);
        mOverTimeContentItem = findViewById(R.id.overtime_content_item);

        mCheckStatusItem = findViewById(R.id.overtime_check_status_item);
        mCheckAdItem = findViewById(R.id.overtime_approval_ad_item);
        mCancelItem = findViewById(R.id.apply_cancel_action);
        mCancelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelApply();
            }
        });
        // Started only after every view is found, because the success path writes straight into
        // these views.
        getDetail();
    }

    private void getDetail() {
        // The overtime mode key together with the application number selects the record, and the
        // result arrives through the callback below.
        ApprovalTask.getInstance().getApplyDetailByTypeAndNumber(ApprovalApplyMode.MODE_APPLAY_OVER_TIME.getKey(),
                mSpNumber,
                new SimpleResultCallback<ApplyApprovalDetailInfo>() {
            @Override
            public void onSuccessOnUiThread(final ApplyApprovalDetailInfo applyApprovalDetailInfo) {
                // initView changes views, so it is posted to the main thread.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        initView(applyApprovalDetailInfo);
                    }
                });
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                // On failure nothing is filled in; a network or a generic failure message shows.
                super.onFailOnUiThread(errorCode);
                // The error value is mapped back to the enum, so only NETWORK_ERROR gets its own
                // message and any other code gets the detail-failure text.
                switch (RceErrorCode.valueOf(errorCode.getValue())) {
                    case NETWORK_ERROR:
                        ToastUtils.showLong(getString(R.string.rcj_network_error));
                        break;
                    default:
                        ToastUtils.showLong(getString(R.string.rcj_get_approval_apply_detail_fail));
                        break;
                }
            }
        });
    }

    /**
     * Expects info to carry an overtime detail, since its fields are read without a check.
     */
    private void initView(ApplyApprovalDetailInfo info) {
        OverTimeInfo overTimeDetail = info.getOvertime_detail();
        mApplyPeopleItem.setDetail(info.getApplicant_name());
        // The application time is a timestamp, shown as year, month, day, hour and minute with
        // Chinese date markers.
        mApplyTimeItem.setDetail(TimeUtils.timeStamp2DateNormal(info.getApply_time(), "yyyy年MM月dd日 HH:mm"));
        String overTimeDate = overTimeDetail.getDate();
        // The overtime date arrives as an eight-digit year-month-day string and is rewritten with
        // year, month and day markers.
        overTimeDate = TimeUtils.dateStamp2DateNormal(overTimeDate, "yyyyMMdd", "yyyy年MM月dd日");
        mOvertimeTimeItem.setDetail(overTimeDate);
        // The raw date type is mapped through DateType, and that entry's display value is shown.
        mApplyTypeItem.setDetail(DateType.valueOf(overTimeDetail.getDate_type()).getValue());
        // Only the hour and minute of the start and end timestamps are kept, and they are joined
        // as "start - end".
        String startTime = TimeUtils.timeStamp2Date(overTimeDetail.getStart_time(), "HH:mm");
        String endTime = TimeUtils.timeStamp2Date(overTimeDetail.getEnd_time(), "HH:mm");
        mOverTimeDurationItem.setDetail(startTime+" - "+endTime);
        // The duration is shown as given, with the hours unit appended.
        mOverTimeLengthItem.setDetail(overTimeDetail.getDuration()+"小时");
        mOverTimeContentItem.setDetail(overTimeDetail.getReason_detail());

        // Reset and checked statuses use dedicated strings, and any other status shows the enum's
        // own value.
        ApplyCheckStatus checkStatus = ApplyCheckStatus.valueOf(info.getStatus());
        if (checkStatus == ApplyCheckStatus.STATUS_RESET) {
            mCheckStatusItem.setDetail(getString(R.string.rcj_clock_overtime_agree_reset_text));
        } else if (checkStatus == ApplyCheckStatus.STATUS_CHECKED){
            mCheckStatusItem.setDetail(getString(R.string.rcj_clock_overtime_agree_text));
        } else {
            mCheckStatusItem.setDetail(checkStatus.getValue());
        }

        // An empty approver comment is replaced by the "no reason" placeholder so the row is never
        // blank.
        mCheckAdItem.setDetail(TextUtils.isEmpty(info.getComment()) ?
                getString(R.string.rcj_clock_detail_no_reason):info.getComment());
        // The status picks the text colour and the visible rows. Only STATUS_UN_CHECK shows the
        // withdraw button, and the comment row is hidden for pending and cancelled applications. A
        // status outside these five cases leaves both rows as the layout defines them.
        switch (ApplyCheckStatus.valueOf(info.getStatus())) {
            case STATUS_UN_CHECK:
                mCheckStatusItem.setTextColor(ContextCompat.getColor(mBaseActivity,R.color.orange_color));
                //未审批的可以撤销
                mCancelItem.setVisibility(View.VISIBLE);
                //开始无审批内容
                mCheckAdItem.setVisibility(View.GONE);
                break;
            case STATUS_CHECKED:
                mCheckStatusItem.setTextColor(ContextCompat.getColor(mBaseActivity,R.color.blue_color));
                mCancelItem.setVisibility(View.GONE);
                mCheckAdItem.setVisibility(View.VISIBLE);
                break;
            case STATUS_REJECT:
                mCheckStatusItem.setTextColor(ContextCompat.getColor(mBaseActivity,R.color.red_color));
                mCancelItem.setVisibility(View.GONE);
                mCheckAdItem.setVisibility(View.VISIBLE);
                break;
            case STATUS_CANCEL:
                mCheckStatusItem.setTextColor(ContextCompat.getColor(mBaseActivity,R.color.white_74));
                mCancelItem.setVisibility(View.GONE);
                mCheckAdItem.setVisibility(View.GONE);
                break;
            case STATUS_RESET:
                mCheckStatusItem.setTextColor(ContextCompat.getColor(mBaseActivity,R.color.blue_color));
                mCancelItem.setVisibility(View.GONE);
                mCheckAdItem.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The left button only closes the dialog, while the right button closes it and then sends the
     * revocation.
     */
    private void cancelApply() {
        final CustomDialog dialog = new CustomDialog(mBaseActivity,2);
        dialog.show();
        dialog.mContent.setText(getString(R.string.rcj_apply_detail_cancel_text));
        dialog.mButtonLeft.setText(getString(R.string.rcj_cancel_text));
        dialog.mButtonRight.setText(getString(R.string.rcj_confirm_text));
        dialog.mButtonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.mButtonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The same application number that loaded this screen is sent for revocation.
                ApprovalTask.getInstance().approvalRevocationAction(mSpNumber,
                        new SimpleResultCallback<GsonBaseInfo>() {
                    @Override
                    public void onSuccessOnUiThread(GsonBaseInfo o) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showLong(getString(R.string.rcj_apply_detail_cancel_success));
                                // The related check-in message is removed before the refresh. The
                                // callback ignores the deletion result, so the event and finish
                                // happen either way.
                                ClockLogicUtils.deleteCheckInSpMessage(mSpNumber, new ClockLogicUtils.DeleteMessageCallBack() {
                                    @Override
                                    public void onDeleteMessage(boolean status) {
                                        // Status 1 is the value ClockApplyMonthActivity's handler
                                        // checks before it reloads its list.
                                        Event.RefreshPageEvent event = new Event.RefreshPageEvent(1);
                                        EventBus.getDefault().post(event);
                                        finish();
                                    }
                                });

                            }
                        });
                    }

                    @Override
                    public void onFailOnUiThread(final RceErrorCode errorCode) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure only a toast is shown; the dialog is already closed
                                // and the screen stays open, so the user can try again.
                                switch (RceErrorCode.valueOf(errorCode.getValue())) {
                                    case NETWORK_ERROR:
                                        ToastUtils.showLong(getString(R.string.rcj_network_error));
                                        break;
                                    default:
                                        ToastUtils.showLong(getString(R.string.rcj_apply_cancel_fail));
                                        break;
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar bar) {
        super.onCreateActionBar(bar);
        // The title names the overtime application, and the option image is hidden because this
        // screen has no extra action.
        bar.setTitle(getString(R.string.rcj_text_apply_overtime_attendance));
        bar.getOptionImage().setVisibility(View.GONE);
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        // No presenter is bound; requests go straight through ApprovalTask.
        return null;
    }


}
