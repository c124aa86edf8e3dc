/*
 * Shows the details of one leave application and lets the applicant revoke it while it is still
 * pending. onCreate reads the serial number from the intent into mSpNumber, binds the item views
 * and the revoke action, and then calls getDetail. getDetail fetches the record with the
 * MODE_APPLAY_LEAVE key and passes it to initView on the main thread. initView fills the
 * applicant, apply time, leave date range, type, reason, approver comment and status, and picks
 * the status color and which controls are visible. cancelApply confirms through a dialog and sends
 * the revocation with the same mSpNumber. On success it removes the related check-in message,
 * posts a refresh event and closes the screen.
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
import com.syratix.ecim.attendance.bean.news.LeaveInfo;
import com.syratix.ecim.attendance.bean.news.LeaveType;
import com.syratix.ecim.attendance.bean.news.result.ApplyApprovalDetailInfo;
import com.syratix.ecim.attendance.ui.utils.ClockLogicUtils;
import com.syratix.ecim.attendance.weight.ItemTextView;

import io.rong.eventbus.EventBus;

public class ApplyLeaveAttDetailActivity extends BaseBarActivity {
    private ItemTextView mApplyPeopleItem;
    private ItemTextView mApplyTimeItem;
    private ItemTextView mLeaveTimeItem;
    private ItemTextView mLeaveVacationTypeItem;
    private ItemTextView mLeaveReasonItem;
    private ItemTextView mCheckStatusItem;
    private ItemTextView mCheckAdItem;
    private TextView mCancelItem;
    /**
     * Serial number from the sp_number intent extra, shared by the detail lookup and the
     * revocation; it is null if the extra is missing.
     */
    private String mSpNumber;


    @Override
    public IBaseXPresenter onBindPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcj_activity_apply_leave_att_detail);
        // Read before getDetail runs at the end of onCreate, because getDetail depends on it.
        mSpNumber = getIntent().getStringExtra("sp_number");
        mApplyPeopleItem = findViewById(R.id.apply_person_item);
        mApplyTimeItem = findViewById(R.id.apply_time_item);
        mLeaveTimeItem = findViewById(R.id.leave_time_item);
        mLeaveVacationTypeItem = findViewById(R.id.leave_vacation_type_item);
        mLeaveReasonItem = findViewById(R.id.leave_reason_item);
        mCheckStatusItem = findViewById(R.id.check_status_item);
        mCheckAdItem = findViewById(R.id.ad_item);
        mCancelItem = findViewById(R.id.cancel_apply_action);
        // Tapping the revoke action only opens the confirmation dialog; nothing is sent until it
        // is confirmed.
        mCancelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelApply();
            }
        });
        getDetail();
    }

    private void getDetail() {
        // A failure shows a network or a generic detail failure message.
        ApprovalTask.getInstance().getApplyDetailByTypeAndNumber(ApprovalApplyMode.MODE_APPLAY_LEAVE.getKey(), mSpNumber, new SimpleResultCallback<ApplyApprovalDetailInfo>() {
            @Override
            public void onSuccessOnUiThread(final ApplyApprovalDetailInfo applyApprovalDetailInfo) {
                // initView touches views directly, so it is posted to the main thread here.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        initView(applyApprovalDetailInfo);
                    }
                });
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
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

    private void initView(ApplyApprovalDetailInfo applyApprovalDetailInfo) {
        // initView expects leave_detail to be present, since its dates, type and reason are read
        // without a check.
        LeaveInfo leave_detail = applyApprovalDetailInfo.getLeave_detail();
        mApplyPeopleItem.setDetail(applyApprovalDetailInfo.getApplicant_name());
        mApplyTimeItem.setDetail(TimeUtils.timeStamp2DateNormal(applyApprovalDetailInfo.getApply_time(), "yyyy年MM月dd日 HH:mm"));
        // The start and end dates are converted from the yyyyMMdd pattern to a year-month-day
        // pattern, then joined with a spaced hyphen.
        String startTime = TimeUtils.dateStamp2DateNormal(leave_detail.getStart_date(), "yyyyMMdd", "yyyy年MM月dd日");
        String endTime = TimeUtils.dateStamp2DateNormal(leave_detail.getEnd_date(), "yyyyMMdd", "yyyy年MM月dd日");
        mLeaveTimeItem.setDetail(startTime + " - " + endTime);
        // The type label comes from LeaveType.valueOf on reason_type. The reason on the next line
        // is shown as given, with no placeholder when empty.
        mLeaveVacationTypeItem.setDetail(LeaveType.valueOf(leave_detail.getReason_type()).getValue());
        mLeaveReasonItem.setDetail(leave_detail.getReason_detail());
        // An empty approver comment shows the no-reason placeholder instead.
        mCheckAdItem.setDetail(TextUtils.isEmpty(applyApprovalDetailInfo.getComment()) ? getString(R.string.rcj_clock_detail_no_reason) : applyApprovalDetailInfo.getComment());
        mCheckStatusItem.setDetail(ApplyCheckStatus.valueOf(applyApprovalDetailInfo.getStatus()).getValue());
        // Pending shows the revoke action and hides the comment item. Checked and rejected hide
        // only the revoke action and leave the comment item as the layout set it. Cancelled hides
        // both.
        switch (ApplyCheckStatus.valueOf(applyApprovalDetailInfo.getStatus())) {
            case STATUS_UN_CHECK:
                mCheckStatusItem.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
                mCancelItem.setVisibility(View.VISIBLE);
                mCheckAdItem.setVisibility(View.GONE);
                break;
            case STATUS_CHECKED:
                mCheckStatusItem.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.blue_color));
                mCancelItem.setVisibility(View.GONE);
                break;
            case STATUS_REJECT:
                mCheckStatusItem.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.red_color));
                mCancelItem.setVisibility(View.GONE);
                break;
            case STATUS_CANCEL:
                mCheckStatusItem.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_74));
                mCancelItem.setVisibility(View.GONE);
                mCheckAdItem.setVisibility(View.GONE);
                break;
        }
    }

    private void cancelApply() {
        // Cancel and confirm labels are set after show(); the left button does nothing but dismiss
        // the dialog.
        final CustomDialog customDialog = new CustomDialog(mBaseActivity, 2);
        customDialog.show();
        customDialog.mContent.setText(getString(R.string.rcj_apply_detail_cancel_text));
        customDialog.mButtonLeft.setText(getString(R.string.rcj_cancel_text));
        customDialog.mButtonRight.setText(getString(R.string.rcj_confirm_text));
        customDialog.mButtonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.mButtonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is sent, so a retry needs another tap on
                // the revoke action.
                customDialog.dismiss();
                ApprovalTask.getInstance().approvalRevocationAction(mSpNumber, new SimpleResultCallback<GsonBaseInfo>() {
                    @Override
                    public void onSuccessOnUiThread(final GsonBaseInfo gsonBaseInfo) {
                        // Success is handled on the main thread: a toast first, then deletion of
                        // the check-in message tied to mSpNumber.
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showLong(getString(R.string.rcj_apply_detail_cancel_success));
                                // finish runs inside the deletion callback, after the refresh
                                // event is posted, whatever the boolean result.
                                ClockLogicUtils.deleteCheckInSpMessage(mSpNumber, new ClockLogicUtils.DeleteMessageCallBack() {
                                    @Override
                                    public void onDeleteMessage(boolean b) {
                                        // Subscribers of RefreshPageEvent on the default EventBus
                                        // receive it with the value 1.
                                        Event.RefreshPageEvent event = new Event.RefreshPageEvent(1);
                                        EventBus.getDefault().post(event);
                                        ApplyLeaveAttDetailActivity.this.finish();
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
                                // NETWORK_ERROR shows the network message; every other code shows
                                // the generic revoke failure text, and the screen stays open.
                                RceErrorCode rceErrorCode = RceErrorCode.valueOf(errorCode.getValue());
                                switch (rceErrorCode) {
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
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // The bar gets the leave attendance title and its option image is hidden.
        actionBar.setTitle(getString(R.string.rcj_text_apply_leave_attendance));
        actionBar.getOptionImage().setVisibility(View.GONE);
    }
}
