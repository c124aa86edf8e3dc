/*
 * Shows one leave application awaiting the current user's approval and lets them agree to it or
 * reject it. onCreate reads the application number from the "sp_number" intent extra, wires the
 * two action buttons and then calls getDetail, whose success fills the rows through initView. Each
 * action button opens a confirm dialog whose confirm button calls approvalAction with 1 or 2, and
 * rejecting first demands a non-empty remark. After a successful audit the matching local message
 * is deleted, a RefreshPageEvent is posted on the EventBus and the activity finishes.
 */
package com.syratix.ecim.attendance.ui.approval;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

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
import com.syratix.ecim.attendance.weight.ItemComponentView;
import com.syratix.ecim.attendance.weight.ItemTextView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批-待审核请假详情
 */
public class LeaveApplyCheckDetailActivity extends BaseBarActivity {

    /**
     * Rows showing the applicant, apply time, leave range, leave type, reason and check status;
     * only initView writes to them.
     */
    private ItemTextView mApplyPeopleItem, mApplyTimeItem, mLeaveTimeItem, mLeaveVacationTypeItem,
            mLeaveReasonItem, mCheckStatusItem;
    /**
     * The approver's remark field. Its text is sent as the audit comment and is required for a
     * rejection; once the application has a non-zero status, initView makes it read-only and fills
     * it with the saved comment.
     */
    private ItemComponentView mCheckAdItem;
    /**
     * Container of the agree and reject buttons, shown only while the fetched status is 0.
     */
    private View mActionView;

    /**
     * Application number taken from the "sp_number" extra; it keys the detail fetch, the audit
     * request and the local message deletion.
     */
    private String mSpNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcj_activity_leave_applt_check_detail);
        mSpNumber = getIntent().getStringExtra("sp_number");
        mApplyPeopleItem = findViewById(R.id.apply_people_item);
        mApplyTimeItem = findViewById(R.id.apply_time_item);
        mLeaveTimeItem = findViewById(R.id.leave_time_item);
        mLeaveVacationTypeItem = findViewById(R.id.leave_vacation_type_item);
        mLeaveReasonItem = findViewById(R.id.leave_reason_item);
        mCheckAdItem = findViewById(R.id.check_ad_item);
        mActionView = findViewById(R.id.action_view);
        mCheckStatusItem = findViewById(R.id.check_status_item);

        findViewById(R.id.check_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejecting needs a remark: with an empty field only a hint toast appears and no
                // dialog opens. Agreeing has no such check, so its comment may be empty.
                if (TextUtils.isEmpty(mCheckAdItem.getEditText())) {
                    ToastUtils.showLong(getString(R.string.rcj_clock_check_remark));
                    return;
                }

                // The dialog's text and listeners are set after show(). Cancel only dismisses the
                // dialog, while confirm dismisses it and then starts the audit with status 2.
                final CustomDialog customDialog = new CustomDialog(mBaseActivity, 2);
                customDialog.show();
                customDialog.mContent.setText(getString(R.string.rcj_apply_detail_reject_text));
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
                        approvalAction(2);
                    }
                });
            }
        });

        findViewById(R.id.check_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same confirm flow as rejection, but with no remark check and with status 1.
                final CustomDialog customDialog = new CustomDialog(mBaseActivity, 2);
                customDialog.show();
                customDialog.mContent.setText(getString(R.string.rcj_apply_detail_agree_text));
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
                        approvalAction(1);
                    }
                });
            }
        });
        // The fetch starts only after every view is bound, since its success path writes to them.
        getDetail();
    }

    private void getDetail() {
        // The detail is requested with the leave mode key. The views are filled only on success; a
        // failed request leaves them as the layout defines them and shows a failure message.
        ApprovalTask.getInstance().getApplyDetailByTypeAndNumber(ApprovalApplyMode.MODE_APPLAY_LEAVE.getKey(), mSpNumber, new SimpleResultCallback<ApplyApprovalDetailInfo>() {
            @Override
            public void onSuccessOnUiThread(final ApplyApprovalDetailInfo info) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        initView(info);
                    }
                });
            }

            @Override
            public void onFailOnUiThread(RceErrorCode value) {
                super.onFailOnUiThread(value);
                // The error code is mapped back to its enum constant so that a network failure
                // gets its own message; every other code gets the generic fetch-failure message.
                switch (RceErrorCode.valueOf(value.getValue())) {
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
     * 审批操作
     *
     * @param status 1 同意 ， 2 拒绝
     */
    private void approvalAction(final int status) {
        // The remark is read at the moment confirm is pressed. The audit API takes a list of
        // numbers, and this screen always sends a one-element list holding its own number.
        String com = mCheckAdItem.getEditText();
        List<String> stringList = new ArrayList<>();
        stringList.add(mSpNumber);

        ApprovalTask.getInstance().getApprovalAudit(stringList, com, status, new SimpleResultCallback<GsonBaseInfo>() {
            @Override
            public void onSuccessOnUiThread(GsonBaseInfo gsonBaseInfo) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        // Any status other than 1 is reported as a rejection; this screen only
                        // ever passes 1 or 2.
                        if (status == 1) {
                            ToastUtils.showLong(getString(R.string.rcj_approval_agree_success));
                        } else {
                            ToastUtils.showLong(getString(R.string.rcj_approval_reject_success));
                        }

                        //从本地删除消息，然后刷新页面
                        ClockLogicUtils.deleteCheckInSpMessage(mSpNumber, new ClockLogicUtils.DeleteMessageCallBack() {
                            @Override
                            public void onDeleteMessage(boolean isSuccess) {
                                // Posting on the default EventBus reaches any subscriber to
                                // RefreshPageEvent before the activity closes itself.
                                Event.RefreshPageEvent event = new Event.RefreshPageEvent(1);
                                EventBus.getDefault().post(event);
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
                        // Unlike the detail fetch, this failure path does not call super and shows
                        // its toast through runOnMainThread; network errors and all other errors
                        // get distinct messages.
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


    private void initView(ApplyApprovalDetailInfo info) {
        // The leave detail must be present, because its fields are read without a null check. Its
        // start and end dates arrive as yyyyMMdd strings and are reformatted to year, month and
        // day with Chinese unit characters, then joined as "start - end".
        LeaveInfo mLeaveInfo = info.getLeave_detail();
        mApplyPeopleItem.setDetail(info.getApplicant_name());
        // The apply time is a timestamp rendered as year, month, day, hours and minutes.
        mApplyTimeItem.setDetail(TimeUtils.timeStamp2DateNormal(info.getApply_time(), "yyyy年MM月dd日 HH:mm"));

        String startDateText = TimeUtils.dateStamp2DateNormal(mLeaveInfo.getStart_date(), "yyyyMMdd", "yyyy年MM月dd日");
        String endDateText = TimeUtils.dateStamp2DateNormal(mLeaveInfo.getEnd_date(), "yyyyMMdd", "yyyy年MM月dd日");
        mLeaveTimeItem.setDetail(startDateText + " - " + endDateText);
        // The reason type is mapped through LeaveType.valueOf to its display text.
        mLeaveVacationTypeItem.setDetail(LeaveType.valueOf(mLeaveInfo.getReason_type()).getValue());
        mLeaveReasonItem.setDetail(mLeaveInfo.getReason_detail());

        // The status picks the label and its colour. An unchecked application shows its label
        // inside the checking string in orange. Checked is blue and rejected is red. Cancelled
        // uses white_74 and hides the remark row entirely.
        switch (ApplyCheckStatus.valueOf(info.getStatus())) {
            case STATUS_UN_CHECK:
                mCheckStatusItem.setDetail(String.format(getString(R.string.rcj_approval_apply_checking), ApplyCheckStatus.valueOf(info.getStatus()).getValue()));
                mCheckStatusItem.setDetailColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
                mCheckAdItem.setVisibility(View.VISIBLE);
                break;

            case STATUS_CHECKED:
                mCheckStatusItem.setDetail(ApplyCheckStatus.valueOf(info.getStatus()).getValue());
                mCheckStatusItem.setDetailColor(ContextCompat.getColor(mBaseActivity, R.color.blue_color));
                mCheckAdItem.setVisibility(View.VISIBLE);
                break;

            case STATUS_REJECT:
                mCheckStatusItem.setDetail(ApplyCheckStatus.valueOf(info.getStatus()).getValue());
                mCheckStatusItem.setDetailColor(ContextCompat.getColor(mBaseActivity, R.color.red_color));
                mCheckAdItem.setVisibility(View.VISIBLE);
                break;

            case STATUS_CANCEL:
                mCheckStatusItem.setDetail(ApplyCheckStatus.valueOf(info.getStatus()).getValue());
                mCheckStatusItem.setDetailColor(ContextCompat.getColor(mBaseActivity, R.color.white_74));
                mCheckAdItem.setVisibility(View.GONE);
                break;
        }

        // Button visibility is keyed on the raw value 0, separately from the switch above. A
        // non-zero status locks the remark, shows the stored comment or a no-reason placeholder,
        // and hides agree and reject. A status of 0 leaves the remark editable and shows both
        // buttons.
        if (info.getStatus() != 0) {
            mCheckAdItem.setEditText(TextUtils.isEmpty(info.getComment()) ? getString(R.string.rcj_clock_detail_no_reason) : info.getComment());
            mCheckAdItem.setEditViewEnable(false);
            mActionView.setVisibility(View.GONE);
        } else {
            mCheckAdItem.setEditViewEnable(true);
            mActionView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCreateActionBar(BaseBarActivity.ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // The title names the leave approval, and the bar's option image is hidden.
        actionBar.setTitle(getString(R.string.rcj_text_approval_leave));
        actionBar.getOptionImage().setVisibility(View.GONE);
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        return null;
    }
}
