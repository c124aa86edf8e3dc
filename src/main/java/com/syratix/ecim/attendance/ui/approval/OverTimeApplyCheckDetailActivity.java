/*
 * Shows one overtime approval request and lets the approver decide on it. onCreate reads the
 * request number from the "sp_number" extra, binds the rows and click handlers, then calls
 * getDetail, whose result fills the rows through initView(info). That method also locks or unlocks
 * the advice box and shows or hides the action area by status. Each decision button opens a
 * confirm dialog and then calls approvalAction with a status code of 1, 2 or 3. On success,
 * approvalAction deletes the linked message, posts a refresh event and closes the screen.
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
import com.syratix.ecim.attendance.bean.news.DateType;
import com.syratix.ecim.attendance.bean.news.OverTimeInfo;
import com.syratix.ecim.attendance.bean.news.result.ApplyApprovalDetailInfo;
import com.syratix.ecim.attendance.ui.utils.ClockLogicUtils;
import com.syratix.ecim.attendance.weight.ItemComponentView;
import com.syratix.ecim.attendance.weight.ItemTextView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 加班审批的记录
 */

public class OverTimeApplyCheckDetailActivity extends BaseBarActivity {
    /**
     * Set once in onCreate and shared by every request: it is the lookup key in getDetail, the
     * only element of the audit list and the key for deleting the message. If the extra is absent
     * it stays null and is passed on unchanged.
     */
    private String mSpNumber;

    private ItemTextView mApplyPeopleItem; //申请人
    private ItemTextView mApplyTimeItem;   //申请时间
    private ItemTextView mApplyTypeItem;   //加班类型
    private ItemTextView mOvertimeTimeItem;  //加班日期
    private ItemTextView mOverTimeDurationItem;  //加班时间段
    private ItemTextView mOverTimeLengthItem;  //加班时长
    private ItemTextView mOverTimeContentItem; //加班事由
    private ItemTextView mCheckStatusItem; //审批状态
    private ItemComponentView mCheckAdItem;   //审批建议
    /**
     * Shown only when the loaded status equals 0 and hidden for every other status, so the request
     * can be acted on only while still open.
     */
    private View mActionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because findViewById only finds views in the layout that has
        // been set.
        setContentView(R.layout.rcj_activity_over_time_apply_check_detail);
        // Read before getDetail so the request already has its key.
        mSpNumber = getIntent().getStringExtra("sp_number");
        initView();
        // Runs last, so every field is bound before the callback tries to fill it.
        getDetail();
    }


    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(getString(R.string
                .rcj_text_over_time_leave));
        // Hides the bar's option image, so this screen shows only the title.
        actionBar.getOptionImage().setVisibility(View.GONE);
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        // No presenter is used; the activity calls ApprovalTask itself.
        return null;
    }

    /**
     * The overload with no arguments only binds views and attaches the three button handlers. Data
     * is filled later by initView(info), which relies on these fields already being set.
     */
    private void initView() {
        mApplyPeopleItem = (ItemTextView) findViewById(R.id.apply_person_item);//申请人
        mApplyTimeItem = (ItemTextView) findViewById(R.id.apply_time_item);//申请时间
        mApplyTypeItem = (ItemTextView) findViewById(R.id.overtime_date_type_item);//加班类型
        mOvertimeTimeItem = (ItemTextView) findViewById(R.id.overtime_date_item);  //加班日期
        mOverTimeDurationItem = (ItemTextView) findViewById(R.id.overtime_duration_item);  //加班时间段
        mOverTimeLengthItem = (ItemTextView) findViewById(R.id.overtime_length_item);  //加班时长
        mOverTimeContentItem = (ItemTextView) findViewById(R.id.overtime_content_item); //加班事由
        mCheckStatusItem = (ItemTextView) findViewById(R.id.check_status_item);  //审批状态
        mCheckAdItem = (ItemComponentView) findViewById(R.id.check_ad_item);   //审批建议
        mActionView = findViewById(R.id.action_view);

        // Reject sends status 2.
        findViewById(R.id.check_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only reject needs a written comment. If the advice box is empty, a toast asks
                // for one and no dialog opens. Approve and adjust skip this check, so they may
                // send an empty comment.
                if (TextUtils.isEmpty(mCheckAdItem.getEditText())){
                    ToastUtils.showLong(getString(R.string.rcj_clock_check_remark));
                    return;
                }

                final CustomDialog customDialog = new CustomDialog(mBaseActivity, 2);
                customDialog.show();
                customDialog.mContent.setText(getString(R.string.rcj_apply_detail_reject_text));
                customDialog.mButtonLeft.setText(getString(R.string.rcj_cancel_text));
                customDialog.mButtonRight.setText(getString(R.string.rcj_confirm_text));
                // The left button only closes the dialog and sends nothing.
                customDialog.mButtonLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });
                customDialog.mButtonRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing before the request keeps the dialog from staying open while
                        // the network call runs.
                        customDialog.dismiss();
                        approvalAction(2);
                    }
                });

            }
        });
        // Sends status 1 after confirmation. Unlike reject, it has no comment check.
        findViewById(R.id.overtime_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CustomDialog customDialog = new CustomDialog(mBaseActivity, 2);
                customDialog.show();
                customDialog.mContent.setText(getString(R.string.rcj_approval_overtime));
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
        // Sends status 3 after confirmation, following the same dialog pattern as the other two
        // buttons.
        findViewById(R.id.adjust_leave_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CustomDialog customDialog = new CustomDialog(mBaseActivity, 2);
                customDialog.show();
                customDialog.mContent.setText(getString(R.string.rcj_approval_adjust_leave));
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
                        approvalAction(3);
                    }
                });

            }
        });
    }

    /**
     * Asks for the detail using the overtime mode key and mSpNumber. On success the data goes to
     * initView(info). On failure a toast is shown and the rows stay empty.
     */
    private void getDetail() {
        ApprovalTask.getInstance().getApplyDetailByTypeAndNumber(ApprovalApplyMode.MODE_APPLAY_OVER_TIME.getKey(),
                mSpNumber,new SimpleResultCallback<ApplyApprovalDetailInfo>() {
            @Override
                    public void onSuccessOnUiThread(final ApplyApprovalDetailInfo applyApprovalDetailInfo) {
                // Moves the update onto the main thread before any view is touched.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        initView(applyApprovalDetailInfo);
                    }
                });
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                // Maps the code back through valueOf(getValue()). NETWORK_ERROR gets its own
                // message and every other code gets the generic failure text.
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
     * The status is the code given by the button: 1 for overtime, 2 for reject, 3 for adjust
     * leave. It selects the success toast and is also sent to the server unchanged.
     */
    private void approvalAction(final int status) {
        // Whatever the box holds is sent as is. It may be empty for statuses 1 and 3.
        String comment = mCheckAdItem.getEditText();
        // The audit call accepts a list, so the single number is wrapped in a one-element list.
        List<String> spNumbers = new ArrayList<>();
        spNumbers.add(mSpNumber);
        ApprovalTask.getInstance().getApprovalAudit(spNumbers, comment, status, new SimpleResultCallback<GsonBaseInfo>() {
            @Override
            public void onSuccessOnUiThread(GsonBaseInfo gsonBaseInfo) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each of the three codes gets its own success message. Any other value
                        // shows no toast but still goes on to delete the message.
                        if (status == 1) {
                            ToastUtils.showLong(getString(R.string
                                    .rcj_approval_agree_success));
                        } else if (status == 2) {
                            ToastUtils.showLong(getString(R.string
                                    .rcj_approval_reject_success));
                        }else if (status == 3) {
                            ToastUtils.showLong(getString(R.string
                                    .rcj_approval_adjust_leave_success));
                        }
                        //删除消息
                        ClockLogicUtils.deleteCheckInSpMessage(mSpNumber , new ClockLogicUtils.DeleteMessageCallBack() {
                            @Override
                            public void onDeleteMessage(boolean isSuccess) {
                                //通知刷新
                                EventBus.getDefault().post(new Event.RefreshPageEvent(1));
                                // Runs whether or not the deletion succeeded. The refresh event is
                                // posted first so listeners can reload before this screen closes.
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

                        // On failure the screen stays open, so the approver can try again with the
                        // same comment.
                        switch (RceErrorCode.valueOf(errorCode.getValue())) {
                            case NETWORK_ERROR:
                                ToastUtils.showLong(getString(R.string.rcj_network_error));
                                break;
                            default:
                                ToastUtils.showLong(getString(R.string
                                        .rcj_approval_fail));
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Expects a non-null overtime detail, which every row below reads from.
     */
    private void initView(ApplyApprovalDetailInfo info) {
        OverTimeInfo overTimeInfo = info.getOvertime_detail();
        mApplyPeopleItem.setDetail(info.getApplicant_name());
        // Shows the apply time as year, month, day, hour and minute.
        mApplyTimeItem.setDetail(TimeUtils.timeStamp2DateNormal(info.getApply_time(),"yyyy年MM月dd日 HH:mm"));
        // The overtime type code is turned into display text through
        // DateType.valueOf(...).getValue().
        mApplyTypeItem.setDetail(DateType.valueOf(overTimeInfo.getDate_type()).getValue());

        // The date comes in compact "yyyyMMdd" form and is rewritten in the "yyyy年MM月dd日" pattern.
        String dateMonth = TimeUtils.dateStamp2DateNormal(overTimeInfo.getDate(),"yyyyMMdd","yyyy年MM月dd日");
        mOvertimeTimeItem.setDetail(dateMonth);
        // Start and end show only hour and minute. A span past midnight therefore reads like
        // "22:00 - 01:00", with no day shown.
        String start = TimeUtils.timeStamp2Date(overTimeInfo.getStart_time(), "HH:mm");
        String end   = TimeUtils.timeStamp2Date(overTimeInfo.getEnd_time(), "HH:mm");
        mOverTimeDurationItem.setDetail(start + " - " + end );  //加班时间段
        // 总共加班多少小时
        mOverTimeLengthItem.setDetail(overTimeInfo.getDuration() + "小时");
        // 加班事由
        mOverTimeContentItem.setDetail(overTimeInfo.getReason_detail());

        // Loads any earlier advice into the advice row.
        mCheckAdItem.setDetail(info.getComment()); //审批建议
        //----------------------------------------------------------------------------------

        //处理审批的状态
        switch (ApplyCheckStatus.valueOf(info.getStatus())) {
            // Each status gets its own text and color. Unchecked puts the status text into the
            // "checking" template in orange. Checked and reset use fixed strings in blue. Reject
            // shows the status text in red. Cancel uses the white_74 color and hides the advice
            // row, while every other case shows it.
            case STATUS_UN_CHECK:
                mCheckStatusItem.setDetail(String.format(getString(R.string.rcj_approval_apply_checking), ApplyCheckStatus.valueOf(info.getStatus()).getValue()));
                mCheckStatusItem.setDetailColor(ContextCompat.getColor(mBaseActivity,R.color.orange_color));
                mCheckAdItem.setVisibility(View.VISIBLE);  //显示审批建议
                break;
            case STATUS_CHECKED:
                mCheckStatusItem.setDetail(getString(R.string.rcj_clock_overtime_agree_text));
                mCheckStatusItem.setDetailColor(ContextCompat.getColor(mBaseActivity,R.color.blue_color));
                mCheckAdItem.setVisibility(View.VISIBLE);
                break;
            case STATUS_REJECT:
                mCheckStatusItem.setDetail(ApplyCheckStatus.valueOf(info.getStatus()).getValue());
                mCheckStatusItem.setDetailColor(ContextCompat.getColor(mBaseActivity,R.color.red_color));
                mCheckAdItem.setVisibility(View.VISIBLE);
                break;
            case STATUS_CANCEL:
                mCheckStatusItem.setDetail(ApplyCheckStatus.valueOf(info.getStatus()).getValue());
                mCheckStatusItem.setDetailColor(ContextCompat.getColor(mBaseActivity,R.color.white_74));
                mCheckAdItem.setVisibility(View.GONE);
                break;
            case STATUS_RESET:
                mCheckStatusItem.setDetail(getString(R.string.rcj_clock_overtime_agree_reset_text));
                mCheckStatusItem.setDetailColor(ContextCompat.getColor(mBaseActivity,R.color.blue_color));
                mCheckAdItem.setVisibility(View.VISIBLE);
                break;
        }

        // This check is separate from the switch. Any non-zero status fills the advice box with
        // the saved comment, or the "no reason" text when it is empty, makes the box read-only and
        // hides the action area. Status 0 leaves the box editable and shows the action area.
        if (info.getStatus() != 0) {
            mCheckAdItem.setEditText(TextUtils.isEmpty(info.getComment())?getString(R.string.rcj_clock_detail_no_reason) : info.getComment());
            mCheckAdItem.setEditViewEnable(false);
            mActionView.setVisibility(View.GONE);

        } else {
            mCheckAdItem.setEditViewEnable(true);
            mActionView.setVisibility(View.VISIBLE);
        }
    }
}
