/*
 * Shows the details of one clock-in application fetched with the MODE_APPLAY_REPLACE_CARD key, and
 * lets the applicant revoke it while it is still pending. onCreate binds the views and wires the
 * revoke button to a confirmation dialog. It then calls getApprovalApplyDetail, which looks the
 * application up by the serial number passed in the intent. A successful lookup is stored in
 * mApprovalInfo and handed to initView, which fills the text views and picks the status color and
 * which sections are visible. Revocation reads its serial number from mApprovalInfo, so it can
 * only proceed after the lookup has succeeded. On success it removes the related check-in message,
 * posts a page refresh event and closes the screen.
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
import com.syratix.ecim.attendance.bean.ApprovalApplyType;
import com.syratix.ecim.attendance.bean.Event;
import com.syratix.ecim.attendance.bean.news.FillInfo;
import com.syratix.ecim.attendance.bean.news.result.ApplyApprovalDetailInfo;
import com.syratix.ecim.attendance.ui.utils.ClockLogicUtils;

import io.rong.eventbus.EventBus;

public class ApplyClockOnDetailActivity extends BaseBarActivity {
    private TextView mClockLogText;
    private TextView mApplyTimeText;
    private TextView mApplyTypeText;
    private TextView mApplyStatusText;
    private TextView mApplyRemarkText;
    private TextView mApprovalStatusText;
    private TextView mApprovalOpinionText;
    private View mPeopleView;
    private TextView mApprovalPeopleText;
    /**
     * Detail from the last successful lookup. It stays null until then, and the revoke handler
     * checks it before reading the serial number.
     */
    private ApplyApprovalDetailInfo mApprovalInfo;
    /**
     * Container of the revoke action; initView makes it visible only for STATUS_UN_CHECK.
     */
    private View mCancelLayout;
    /**
     * initView shows it for STATUS_CHECKED and STATUS_REJECT and hides it for STATUS_UN_CHECK and
     * STATUS_CANCEL.
     */
    private View mCheckAdItem;

    @Override
    public IBaseXPresenter onBindPresenter() {
        // No presenter is bound; the screen calls ApprovalTask directly.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcj_activity_clock_approval_detail);
        mClockLogText = findViewById(R.id.approval_log);
        mApplyTimeText = findViewById(R.id.approval_date);
        mApplyTypeText = findViewById(R.id.rcj_approval_type);
        mApplyStatusText = findViewById(R.id.rcj_approval_status);
        mApplyRemarkText = findViewById(R.id.rcj_approval_remark);
        mApprovalStatusText = findViewById(R.id.rcj_approval_check_status);
        mApprovalOpinionText = findViewById(R.id.rcj_approval_check_opinion);
        mCancelLayout = findViewById(R.id.rcj_cancel_layout);
        mPeopleView = findViewById(R.id.approval_people_view);
        mCheckAdItem = findViewById(R.id.check_item_add);
        mApprovalPeopleText = findViewById(R.id.approval_people);
        // The revoke button only opens a confirmation dialog; the revocation is sent from the
        // right (confirm) button.
        findViewById(R.id.rcj_cancel_approval).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Texts and listeners are set after show(); the left button does nothing but
                // dismiss the dialog.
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
                        customDialog.dismiss();
                        // If the detail has not loaded yet, confirming just closes the dialog and
                        // no request is sent.
                        if (mApprovalInfo != null) {
                            ApprovalTask.getInstance().approvalRevocationAction(mApprovalInfo.getSp_number(), new SimpleResultCallback<GsonBaseInfo>() {
                                @Override
                                public void onSuccessOnUiThread(GsonBaseInfo gsonBaseInfo) {
                                    // The success work is posted to the main thread before it
                                    // shows a toast or finishes the activity.
                                    runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showLong(getString(R.string.rcj_apply_detail_cancel_success));
                                            // The activity finishes only after the message
                                            // deletion reports back. The boolean is not read, so
                                            // refresh and finish happen whatever the deletion
                                            // result.
                                            ClockLogicUtils.deleteCheckInSpMessage(mApprovalInfo.getSp_number(), new ClockLogicUtils.DeleteMessageCallBack() {
                                                @Override
                                                public void onDeleteMessage(boolean b) {
                                                    // Subscribers of RefreshPageEvent on the default
                                                    // EventBus receive it with the value 1.
                                                    Event.RefreshPageEvent event = new Event.RefreshPageEvent(1);
                                                    EventBus.getDefault().post(event);
                                                    ApplyClockOnDetailActivity.this.finish();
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
                                            // The error is mapped back through its value.
                                            // NETWORK_ERROR gets its own message, every other code
                                            // shows the generic revoke failure text, and the
                                            // screen stays open.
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
                    }
                });
            }
        });
        getApprovalApplyDetail();
    }

    private void getApprovalApplyDetail() {
        // The serial number comes from the approval_log_id extra; a missing extra yields null,
        // which is passed on unchanged.
        String spNum = getIntent().getStringExtra("approval_log_id");
        // The lookup combines the MODE_APPLAY_REPLACE_CARD key with the serial number.
        ApprovalTask.getInstance().getApplyDetailByTypeAndNumber(ApprovalApplyMode.MODE_APPLAY_REPLACE_CARD.getKey(), spNum, new SimpleResultCallback<ApplyApprovalDetailInfo>() {
            @Override
            public void onSuccessOnUiThread(ApplyApprovalDetailInfo applyApprovalDetailInfo) {
                // Stored before initView so the revoke handler can later read the serial number
                // from it.
                mApprovalInfo = applyApprovalDetailInfo;
                initView(applyApprovalDetailInfo);
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                // After the base handling, NETWORK_ERROR shows the network message and any other
                // code the generic detail failure message. mApprovalInfo stays null, so revoke
                // will not send anything.
                super.onFailOnUiThread(errorCode);
                RceErrorCode rceErrorCode = RceErrorCode.valueOf(errorCode.getValue());
                switch (rceErrorCode) {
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

    private void initView(final ApplyApprovalDetailInfo approvalInfo) {
        // View updates are posted with runOnUiThread, so initView can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FillInfo fillDetail = approvalInfo.getFill_detail();
                mApprovalPeopleText.setText(approvalInfo.getApplicant_name());
                // The time and status of the clock log entry are both derived from fill_detail by
                // ClockLogicUtils.
                mClockLogText.setText(ClockLogicUtils.getClockLogItemTimeText(fillDetail));
                mApplyStatusText.setText(ClockLogicUtils.getClockLogItemStatusText(fillDetail));

                // apply_time is a timestamp rendered with a year, month, day, hour and minute
                // pattern.
                mApplyTimeText.setText(TimeUtils.timeStamp2DateNormal(approvalInfo.getApply_time(), "yyyy年MM月dd日 HH:mm"));
                mApplyTypeText.setText(ApprovalApplyType.valueOf(fillDetail.getReason_type()).getValue());
                // A null or empty reason_detail shows a no-remark placeholder; the approver
                // comment on the next line falls back to a no-reason placeholder in the same way.
                mApplyRemarkText.setText(TextUtils.isEmpty(fillDetail.getReason_detail()) ? getString(R.string.rcj_clock_detail_no_remark) : fillDetail.getReason_detail());
                mApprovalOpinionText.setText(TextUtils.isEmpty(approvalInfo.getComment()) ? getString(R.string.rcj_clock_detail_no_reason) : approvalInfo.getComment());
                // The status label and the switch below both come from ApplyCheckStatus.valueOf on
                // the same status value.
                mApprovalStatusText.setText(ApplyCheckStatus.valueOf(approvalInfo.getStatus()).getValue());
                // Each status sets a color and section visibility. Pending shows the revoke layout
                // and hides mCheckAdItem, checked and rejected do the reverse, and cancelled hides
                // both. A status with no case here leaves the layout defaults in place.
                switch (ApplyCheckStatus.valueOf(approvalInfo.getStatus())) {
                    case STATUS_UN_CHECK:
                        mApprovalStatusText.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
                        mCancelLayout.setVisibility(View.VISIBLE);
                        mCheckAdItem.setVisibility(View.GONE);
                        break;
                    case STATUS_CHECKED:
                        mApprovalStatusText.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.blue_color));
                        mCancelLayout.setVisibility(View.GONE);
                        mCheckAdItem.setVisibility(View.VISIBLE);
                        break;
                    case STATUS_REJECT:
                        mApprovalStatusText.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.red_color));
                        mCancelLayout.setVisibility(View.GONE);
                        mCheckAdItem.setVisibility(View.VISIBLE);
                        break;
                    case STATUS_CANCEL:
                        mApprovalStatusText.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_74));
                        mCancelLayout.setVisibility(View.GONE);
                        mCheckAdItem.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // The bar gets the approval detail title and its option image is hidden.
        actionBar.setTitle(getString(R.string.rcj_approval_detail_title));
        actionBar.getOptionImage().setVisibility(View.GONE);
    }
}
