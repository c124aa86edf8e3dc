/*
 * Shows one card-replacement (missed clock-in) request and lets the approver agree or reject it.
 * onCreate binds the views, wires both buttons to a confirmation dialog, then calls
 * getApprovalApplyDetail, which fetches the request by the number passed in the launching intent.
 * On success the result is kept in mApprovalInfo and drawn by initView, which also decides whether
 * the opinion box and action buttons are usable. A confirmed decision goes through approvalAction,
 * which sends the audit with the typed opinion. On success it deletes the related check-in
 * message, posts a refresh event and closes the screen.
 */
package com.syratix.ecim.attendance.ui.approval;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.rongcloud.rce.base.ui.BaseBarActivity;
import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.base.ui.widget.CustomDialog;
import cn.rongcloud.rce.base.ui.widget.EasicStateButton;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The activity calls ApprovalTask directly rather than a presenter. Every server callback is
 * pushed through runOnMainThread before it touches views.
 */
public class ClockOnApplyCheckDetailActivity extends BaseBarActivity {

    private TextView mNameText;
    private TextView mClockLogText;
    private TextView mApplyTimeText;
    private TextView mApplyTypeText;
    private TextView mApplyRemarkText;
    private TextView mApplyStatusText;
    private TextView mApprovalStatusText;
    /**
     * Holds the approver's opinion, which is sent as the audit reason. initView fills it with the
     * stored comment and locks it for requests that are already decided.
     */
    private EditText mApprovalOpinionEdit;
    /**
     * Container of the reject and agree buttons. initView shows it only when the request status is
     * 0.
     */
    private View mActionView;
    private EasicStateButton mRejectButton;
    private EasicStateButton mAgreeButton;
    /**
     * Extra row that initView hides only for cancelled requests.
     */
    private View mCheckAdItem;
    /**
     * Stays null until the detail fetch succeeds. approvalAction does nothing while it is null, so
     * a confirmation made before loading finishes is silently dropped.
     */
    private ApplyApprovalDetailInfo mApprovalInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcj_activity_clock_check_detail);
        mNameText = (TextView) findViewById(R.id.approval_name);
        mClockLogText = (TextView) findViewById(R.id.approval_log);
        mApplyTimeText = (TextView) findViewById(R.id.approval_date);
        mApplyTypeText = (TextView) findViewById(R.id.rcj_approval_type);
        mApplyRemarkText = (TextView) findViewById(R.id.rcj_approval_remark);
        mApplyStatusText = (TextView) findViewById(R.id.rcj_approval_status);
        mApprovalStatusText = (TextView) findViewById(R.id.rcj_approval_check_status);
        mApprovalOpinionEdit = (EditText) findViewById(R.id.rcj_opinion_edit);
        mActionView = findViewById(R.id.clock_check_action_view);
        mRejectButton = (EasicStateButton) findViewById(R.id.check_reject);
        mAgreeButton = (EasicStateButton) findViewById(R.id.check_agree);
        mCheckAdItem = findViewById(R.id.check_item_add);

        // Rejecting requires a non-empty opinion. With an empty box only a toast appears and no
        // dialog opens. Whitespace still counts as text here, because TextUtils.isEmpty checks
        // only for null or zero length.
        mRejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mApprovalOpinionEdit.getText().toString())) {
                    ToastUtils.showLong(getString(R.string.rcj_clock_check_remark));
                    return;
                }
                final CustomDialog customDialog = new CustomDialog(mBaseActivity, 2);
                customDialog.show();
                customDialog.mContent.setText(getString(R.string.rcj_apply_detail_reject_text));
                customDialog.mButtonLeft.setText(getString(R.string.rcj_cancel_text));
                customDialog.mButtonRight.setText(getString(R.string.rcj_confirm_text));
                customDialog.mButtonLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialog.dismiss();
                    }
                });
                // The dialog is dismissed before the request is sent, so the user cannot tap
                // confirm twice on the same dialog.
                customDialog.mButtonRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialog.dismiss();
                        approvalAction(2);
                    }
                });
            }
        });

        // Unlike reject, agree opens the confirmation with no opinion check, so an empty reason
        // can be sent.
        mAgreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomDialog customDialog = new CustomDialog(mBaseActivity, 2);
                customDialog.show();
                customDialog.mContent.setText(getString(R.string.rcj_apply_detail_agree_text));
                customDialog.mButtonLeft.setText(getString(R.string.rcj_cancel_text));
                customDialog.mButtonRight.setText(getString(R.string.rcj_confirm_text));
                customDialog.mButtonLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialog.dismiss();
                    }
                });
                customDialog.mButtonRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialog.dismiss();
                        approvalAction(1);
                    }
                });
            }
        });
        // The fetch starts only after both listeners are set, but the buttons are clickable before
        // the data arrives.
        getApprovalApplyDetail();
    }

    // status: 1 = agree, 2 = reject
    private void approvalAction(final int status) {
        // The audit is keyed by the request's sp number, so nothing can be sent until the detail
        // has loaded.
        if (mApprovalInfo != null) {
            String reason = mApprovalOpinionEdit.getText().toString();
            List<String> spNumbers = new ArrayList<>();
            // The audit call takes a list of numbers, and this screen always sends a list with
            // exactly one entry.
            spNumbers.add(mApprovalInfo.getSp_number());
            ApprovalTask.getInstance().getApprovalAudit(spNumbers, reason, status, new SimpleResultCallback<GsonBaseInfo>() {
                @Override
                public void onSuccessOnUiThread(final GsonBaseInfo gsonBaseInfo) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (status == 1) {
                                ToastUtils.showLong(getString(R.string.rcj_approval_agree_success));
                            } else {
                                ToastUtils.showLong(getString(R.string.rcj_approval_reject_success));
                            }
                            // After a successful audit, the check-in message tied to this sp
                            // number is removed. The callback ignores isSuccess, so the refresh
                            // event and finish happen whether the delete worked or not.
                            ClockLogicUtils.deleteCheckInSpMessage(mApprovalInfo.getSp_number(), new ClockLogicUtils.DeleteMessageCallBack() {
                                @Override
                                public void onDeleteMessage(boolean isSuccess) {
                                    // Posted on the default EventBus so that listening list pages
                                    // can reload and drop the handled request.
                                    Event.RefreshPageEvent refreshPageEvent = new Event.RefreshPageEvent(1);
                                    EventBus.getDefault().post(refreshPageEvent);
                                    // Closing only after the delete callback keeps the activity
                                    // alive while the message removal runs.
                                    finish();
                                }
                            });
                        }
                    });
                }

                @Override
                public void onFailOnUiThread(final RceErrorCode rceErrorCode) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The error value is mapped back to the RceErrorCode enum. Only
                            // NETWORK_ERROR gets its own message, and every other failure shows
                            // the generic approval-failed toast with the request left unchanged.
                            switch (RceErrorCode.valueOf(rceErrorCode.getValue())) {
                                case NETWORK_ERROR:
                                    ToastUtils.showLong(getString(R.string.rcj_network_error));
                                    break;
                                default:
                                    ToastUtils.showLong(getString(R.string.rcj_approval_fail));
                                    break;
                            }
                        }
                    });
                }
            });

        }
    }

    private void getApprovalApplyDetail() {
        // The caller must put the request number under "approval_log_id". If it is absent, null is
        // passed to the lookup.
        String number = getIntent().getStringExtra("approval_log_id");
        // The detail is looked up under the replace-card apply mode key, so this screen only
        // handles that kind of request.
        ApprovalTask.getInstance().getApplyDetailByTypeAndNumber(ApprovalApplyMode.MODE_APPLAY_REPLACE_CARD.getKey(), number, new SimpleResultCallback<ApplyApprovalDetailInfo>() {
            @Override
            public void onSuccessOnUiThread(ApplyApprovalDetailInfo applyApprovalDetailInfo) {
                // Stored before drawing so that approvalAction can read the sp number later.
                mApprovalInfo = applyApprovalDetailInfo;
                initView(applyApprovalDetailInfo);
            }

            @Override
            public void onFailOnUiThread(final RceErrorCode rceErrorCode) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (RceErrorCode.valueOf(rceErrorCode.getValue())) {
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
        });
    }

    private void initView(final ApplyApprovalDetailInfo approvalInfo) {
        // Views are updated inside runOnMainThread. All reads of approvalInfo happen on that
        // thread.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mNameText.setText(approvalInfo.getApplicant_name());
                // The fill detail supplies the clock record time, its status text, the reason type
                // and the remark. It is used without a null check.
                FillInfo fillInfo = approvalInfo.getFill_detail();
                mClockLogText.setText(ClockLogicUtils.getClockLogItemTimeText(fillInfo));
                mApplyStatusText.setText(ClockLogicUtils.getClockLogItemStatusText(fillInfo));
                // Formats the apply timestamp down to the minute, with year, month and day markers
                // in the pattern.
                mApplyTimeText.setText(TimeUtils.timeStamp2DateNormal(approvalInfo.getApply_time(), "yyyy年MM月dd日 HH:mm"));
                mApplyTypeText.setText(ApprovalApplyType.valueOf(fillInfo.getReason_type()).getValue());
                // If the applicant left no reason detail, a "no remark" placeholder is shown so
                // the row is never blank.
                mApplyRemarkText.setText(TextUtils.isEmpty(fillInfo.getReason_detail()) ? getString(R.string.rcj_clock_detail_no_remark) : fillInfo.getReason_detail());
                // Each known status sets the label's text and colour. STATUS_UN_CHECK wraps the
                // status name in a "checking" format string, and an unrecognised status leaves
                // both views untouched.
                switch (ApplyCheckStatus.valueOf(approvalInfo.getStatus())) {
                    case STATUS_UN_CHECK:
                        mApprovalStatusText.setText(String.format(getString(R.string.rcj_approval_apply_checking), ApplyCheckStatus.valueOf(approvalInfo.getStatus()).getValue()));
                        mApprovalStatusText.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
                        break;
                    case STATUS_CHECKED:
                        // For decided requests, the clock status text is dimmed to the white_43
                        // colour.
                        mApplyStatusText.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_43));
                        mApprovalStatusText.setText(ApplyCheckStatus.valueOf(approvalInfo.getStatus()).getValue());
                        mApprovalStatusText.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.blue_color));
                        break;
                    case STATUS_REJECT:
                        mApplyStatusText.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_43));
                        mApprovalStatusText.setText(ApplyCheckStatus.valueOf(approvalInfo.getStatus()).getValue());
                        mApprovalStatusText.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.red_color));
                        break;
                    case STATUS_CANCEL:
                        mApplyStatusText.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_43));
                        mApprovalStatusText.setText(ApplyCheckStatus.valueOf(approvalInfo.getStatus()).getValue());
                        mApprovalStatusText.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_74));
                        // Only a cancelled request hides the extra item row.
                        mCheckAdItem.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                // Any status other than 0 makes the screen read-only. The stored comment, or a "no
                // reason" placeholder, fills the disabled opinion box and the buttons are hidden.
                // Status 0 enables the box and shows the buttons.
                if (approvalInfo.getStatus() != 0) {
                    mApprovalOpinionEdit.setText(TextUtils.isEmpty(approvalInfo.getComment()) ? getString(R.string.rcj_clock_detail_no_reason) : approvalInfo.getComment());
                    mApprovalOpinionEdit.setEnabled(false);
                    mActionView.setVisibility(View.GONE);
                } else {
                    mApprovalOpinionEdit.setEnabled(true);
                    mActionView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Returning null means the base class gets no presenter for this screen.
     */
    @Override
    public IBaseXPresenter onBindPresenter() {
        return null;
    }

    /**
     * The default option image is hidden, and the bar shows only the approval check title.
     */
    @Override
    public void onCreateActionBar(ActionBar bar) {
        super.onCreateActionBar(bar);
        bar.getOptionImage().setVisibility(View.GONE);
        bar.setTitle(getString(R.string.rcj_approval_check_title));
    }
}
