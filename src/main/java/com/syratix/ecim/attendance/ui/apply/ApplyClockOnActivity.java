/*
 * Shows a form for applying to make up a missed clock record for one day, and submits it as an
 * approval request. onCreate reads the day's timestamp and its clock log from the launching intent
 * and wires the views and the submit handler. It then calls initView, which fills in the day's
 * time range and per-slot status and sets the default reason type. The reason-type text and its
 * arrow both open showSelectorDialog, whose choice overwrites mSelector, the value later sent as
 * the reason type. Submitting checks the remark and the cached attendance rules, then sends one
 * fill entry through ApprovalTask; success posts a page-refresh event and closes the screen.
 */
package com.syratix.ecim.attendance.ui.apply;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.base.ui.BaseBarActivity;
import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.base.ui.widget.CustomDialog;
import cn.rongcloud.rce.base.ui.widget.EasicStateButton;
import cn.rongcloud.rce.base.utils.TimeUtils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.syratix.ecim.attendance.ApprovalTask;
import com.syratix.ecim.attendance.AttendanceTask;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.ApprovalApplyMode;
import com.syratix.ecim.attendance.bean.ApprovalApplyType;
import com.syratix.ecim.attendance.bean.ClockType;
import com.syratix.ecim.attendance.bean.Event;
import com.syratix.ecim.attendance.bean.MendLogDetail;
import com.syratix.ecim.attendance.bean.news.FillInfo;
import com.syratix.ecim.attendance.weight.SelectorBottomSheetDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 补卡
 */
public class ApplyClockOnActivity extends BaseBarActivity {

    private TextView mApprovalTimeText,
            mApprovalTypeText,
            mApprovalStatusText;
    private EditText mApprovalReasonEdit;
    private ImageView mApprovalArrow;
    private EasicStateButton mActionButton;
    /**
     * Key of the chosen ApprovalApplyType, sent as the entry's reason type; initView sets it to
     * TYPE_OUT and the selector dialog replaces it.
     */
    private int mSelector;
    /**
     * Clock log for the requested day from the "log_first_time" extra; initView reads its check-in
     * times and statuses.
     */
    private MendLogDetail mClockLog;
    /**
     * Timestamp of the day being applied for, from the "log_time" extra, or 0 when the extra is
     * absent.
     */
    private long mData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before any view is built because initView, called at the end of
        // onCreate, formats both of them.
        mData = getIntent().getLongExtra("log_time", 0);
        mClockLog = (MendLogDetail) getIntent().getSerializableExtra("log_first_time");
        setContentView(R.layout.rcj_activity_clock_approval_apply);

        mApprovalTimeText = (TextView) findViewById(R.id.approval_time);
        mApprovalTypeText = (TextView) findViewById(R.id.approval_type);
        mApprovalStatusText = (TextView) findViewById(R.id.approval_status);
        mApprovalReasonEdit = (EditText) findViewById(R.id.approval_reason);
        mApprovalArrow = (ImageView) findViewById(R.id.approval_arrow);
        mActionButton = (EasicStateButton) findViewById(R.id.approval_clock_action);

        // Tapping the type label and tapping the arrow do the same thing: open the picker with the
        // current selection pre-checked.
        mApprovalTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectorDialog(mSelector);
            }
        });

        mApprovalArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectorDialog(mSelector);
            }
        });

        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first, so a toast from a failed check below is not
                // covered by it.
                KeyboardUtils.hideSoftInput(mApprovalReasonEdit);
                String remark = mApprovalReasonEdit.getText().toString().trim();
                StaffInfo info = CacheTask.getInstance().getMyStaffInfo();

                // An empty or whitespace-only reason stops the request with a reminder toast;
                // nothing is sent to the server.
                if (TextUtils.isEmpty(remark.trim())) {
                    ToastUtils.showLong(getString(R.string.rcj_apply_remark_remind));
                    return;
                }
                // The cached attendance rules supply both the duration and the reporter uid below,
                // so the request cannot be built without them.
                if (AttendanceTask.getInstance().getAttendanceInfo() == null) {
                    ToastUtils.showLong(getString(R.string.rcj_ud_clock_un_get_attendance));
                    return;
                }
                // The request carries a list, but this screen always fills in exactly one entry,
                // for the single day in mData.
                List<FillInfo> dateList = new ArrayList<>();
                FillInfo mFillInfo = new FillInfo();
                // The day is sent as an eight-digit date string; for example a timestamp falling
                // on 5 March 2021 becomes "20210305".
                mFillInfo.setDate(TimeUtils.timeStamp2Date(mData, "yyyyMMdd"));
                // Duration is the rule's off-work value minus its work value, so the whole working
                // span is claimed; for example 64800 minus 32400 gives 32400.
                mFillInfo.setDuration(AttendanceTask.getInstance().getAttendanceInfo().getOff_work_sec() - AttendanceTask.getInstance().getAttendanceInfo().getWork_sec());
                mFillInfo.setReason_type(mSelector);
                mFillInfo.setReason_detail(remark);
                dateList.add(mFillInfo);

                // Applicant is the current user and approver is the reporter uid from the
                // attendance rules; the mode key marks this as a make-up clock request, and the
                // three null arguments are left unset for this mode.
                ApprovalTask.getInstance().approvalApplyActionNew(info.getUserId(), AttendanceTask.getInstance().getAttendanceInfo().getReporter_uid(), ApprovalApplyMode.MODE_APPLAY_REPLACE_CARD.getKey(),
                        dateList, null, null, null,
                        new SimpleResultCallback<GsonBaseInfo>() {
                            @Override
                            public void onSuccessOnUiThread(GsonBaseInfo response) {

                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showLong(getString(R.string.rcj_approval_apply_success));
                                        // The refresh event with argument 1 lets subscribed pages
                                        // reload before this screen is closed.
                                        Event.RefreshPageEvent mEvent = new Event.RefreshPageEvent(1);
                                        EventBus.getDefault().post(mEvent);
                                        finish();
                                    }
                                });

                            }

                            @Override
                            public void onFailOnUiThread(RceErrorCode errorCode) {
                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The code from the callback is mapped back through its
                                        // numeric value so the switch can match the named
                                        // constants.
                                        switch (RceErrorCode.valueOf(errorCode.getValue())) {
                                            case NETWORK_ERROR:
                                                ToastUtils.showLong(getString(R.string.rcj_network_error));
                                                break;
                                            case EASI_APPROVAL_SPDATE_INVALID: //补卡时间无效
                                                // Each of the four specific rejections below uses
                                                // the same pattern: a one-button dialog (style 4)
                                                // whose text is set after show(), and whose button
                                                // both dismisses the dialog and closes the screen,
                                                // since resubmitting the same day would fail again.
                                                final CustomDialog dialog = new CustomDialog(mBaseActivity, 4);
                                                dialog.show();
                                                dialog.mContent.setText(getString(R.string.rcj_apply_date_invalid_text));
                                                dialog.mButtonCenter.setText(getString(R.string.rcj_apply_confirm_text));
                                                dialog.mButtonCenter.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                });
                                                break;
                                            case EASI_APPROVAL_APPLY_TIMES_OVER: //补卡申请次数超限
                                                final CustomDialog dialog1 = new CustomDialog(mBaseActivity, 4);
                                                dialog1.show();
                                                dialog1.mContent.setText(getString(R.string.rcj_apply_more_time_text));
                                                dialog1.mButtonCenter.setText(getString(R.string.rcj_apply_confirm_text));
                                                dialog1.mButtonCenter.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog1.dismiss();
                                                        finish();
                                                    }
                                                });
                                                break;
                                            case EASI_APPROVAL_APPLY_NOT_ALLOW: //该天不允许补卡
                                                final CustomDialog dialog2 = new CustomDialog(mBaseActivity, 4);
                                                dialog2.show();
                                                dialog2.mContent.setText(getString(R.string.rcj_apply_not_allow_invalid_text));
                                                dialog2.mButtonCenter.setText(getString(R.string.rcj_apply_confirm_text));
                                                dialog2.mButtonCenter.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog2.dismiss();
                                                        finish();
                                                    }
                                                });
                                                break;
                                            case EASI_APPROVAL_OUT_RECORD_NOT_EXIST: //外出记录不存在
                                                final CustomDialog dialog3 = new CustomDialog(mBaseActivity, 4);
                                                dialog3.show();
                                                dialog3.mContent.setText(getString(R.string.rcj_apply_not_out_record_invalid_text));
                                                dialog3.mButtonCenter.setText(getString(R.string.rcj_apply_confirm_text));
                                                dialog3.mButtonCenter.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog3.dismiss();
                                                        finish();
                                                    }
                                                });
                                                break;
                                            default:
                                                // Any other error only shows a toast and keeps the
                                                // screen open, so the user can retry.
                                                ToastUtils.showLong(getString(R.string.rcj_approval_apply_fail));
                                                break;
                                        }

                                    }
                                });

                            }
                        });

            }
        });

        initView();
    }


    private void initView() {
        // Builds the header such as "2021年03月05日 09:02 - 18:10": the date, then the first two
        // check-in times when there are two or more, the first time and a no-data label when there
        // is one, or only the no-data label when the list is null or empty.
        String desc = TimeUtils.timeStamp2Date(mData, "yyyy年MM月dd日");
        List<Long> firstClockTimes = mClockLog.getCheckin_time();
        if (firstClockTimes != null && firstClockTimes.size() > 0) {
            if (mClockLog.getCheckin_time().size() > 1) {
                desc += " " + TimeUtils.timeStamp2Date(firstClockTimes.get(0), "HH:mm") + " - " + TimeUtils.timeStamp2Date(firstClockTimes.get(1), "HH:mm");
            } else {
                desc += " " + TimeUtils.timeStamp2Date(firstClockTimes.get(0), "HH:mm") + " - " + getString(R.string.rcj_clock_log_no_data);
            }


        } else {
            desc += " " + getString(R.string.rcj_clock_log_no_data);
        }

        mApprovalTimeText.setText(desc);

        // The label and mSelector (set at the end of this method) both start at TYPE_OUT, so
        // submitting without opening the picker sends that type.
        mApprovalTypeText.setText(ApprovalApplyType.TYPE_OUT.getValue());
        String status = "";
        List<Integer> statusList = mClockLog.getCheckin_status();
        boolean isMiss = false;

        // Reads status entries 0 and 1 directly, so the log must hold at least two statuses; when
        // both equal the miss key, one combined missed-card label replaces the per-slot text.
        if (mClockLog.getCheckin_status().get(0) == ClockType.TYPE_MISS.getKey() && mClockLog.getCheckin_status().get(1) == ClockType.TYPE_MISS.getKey()) {
            status += getString(R.string.rcj_ud_clock_text_miss_card_status);
        } else {
            // Entry 0 is the first slot and later entries the second; values 1 and 2 add in or out
            // status text, value 3 adds a missed-card label, and other values add nothing.
            for (int i = 0; i < statusList.size(); i++) {
                if (i == 0) {
                    switch (statusList.get(i)) {
                        case 0:
                            // A 0 in the first slot adds no text, so the flag tells later entries
                            // not to prefix the "、" separator; for example [0, 2] yields only the
                            // out-status text, while [1, 3] yields the in-status text, "、", then
                            // the second-slot missed-card label.
                            isMiss = true;
                            break;
                        case 1:
                            status += String.format(getString(R.string.rcj_ud_clock_text_in_status), ClockType.valueOf(statusList.get(i)).getValue());
                            break;
                        case 2:
                            status += String.format(getString(R.string.rcj_ud_clock_text_out_status), ClockType.valueOf(statusList.get(i)).getValue());
                            break;
                        case 3:
                            status += getString(R.string.rcj_up_miss_card);
                            break;
                    }
                } else {
                    switch (statusList.get(i)) {
                        case 1:
                            if (isMiss) {
                                status += String.format(getString(R.string.rcj_ud_clock_text_in_status), ClockType.valueOf(statusList.get(i)).getValue());
                            } else {
                                status += "、" + String.format(getString(R.string.rcj_ud_clock_text_in_status), ClockType.valueOf(statusList.get(i)).getValue());
                            }
                            break;
                        case 2:
                            if (isMiss) {
                                status += String.format(getString(R.string.rcj_ud_clock_text_out_status), ClockType.valueOf(statusList.get(i)).getValue());
                            } else {
                                status += "、" + String.format(getString(R.string.rcj_ud_clock_text_out_status), ClockType.valueOf(statusList.get(i)).getValue());
                            }
                            break;
                        case 3:
                            if (isMiss) {
                                status += getString(R.string.rcj_down_miss_card);
                            } else {
                                status += "、" + getString(R.string.rcj_down_miss_card);
                            }
                            break;
                    }
                }
            }
        }

        // Status text may end up empty when no entry matches a handled value.
        mApprovalStatusText.setText(status);
        mSelector = ApprovalApplyType.TYPE_OUT.getKey();
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        // No presenter is used; every request is made directly from this activity.
        return null;
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(getString(R.string.rcj_approval_title));
        // The action bar's option icon is hidden because this form has no extra actions.
        actionBar.getOptionImage().setVisibility(View.GONE);
    }


    /**
     * Shows a bottom-sheet picker of all ApprovalApplyType entries and stores the tapped one as
     * the new reason type.
     */
    private void showSelectorDialog(int defaultCheckKey) {
        SelectorBottomSheetDialog dialog = new SelectorBottomSheetDialog(mBaseActivity);
        // The sheet is shown before its data is set; the list is filled on the same call, so it
        // appears populated.
        dialog.show();
        List<SelectorBottomSheetDialog.BottomSelector> list = new ArrayList<>();
        // Keys are looked up as 1 through the number of enum values, so the types must be numbered
        // contiguously from 1; with three types, j runs 1, 2, 3.
        for (int j = 1; j < ApprovalApplyType.values().length + 1; j++) {
            SelectorBottomSheetDialog.BottomSelector selector = new SelectorBottomSheetDialog.BottomSelector();
            selector.setKey(ApprovalApplyType.valueOf(j).getKey());
            selector.setValue(ApprovalApplyType.valueOf(j).getValue());
            // Only the entry whose key equals the passed key is pre-checked; if no key matches,
            // the list opens with nothing checked.
            if (j == defaultCheckKey) {
                selector.setChecked(true);
            }
            list.add(selector);
        }

        dialog.setData(list);
        dialog.setOnSelectorListener(new SelectorBottomSheetDialog.OnSelectorListener() {
            @Override
            public void onItemCheck(SelectorBottomSheetDialog.BottomSelector bottomSelector) {
                // The chosen key updates both the stored reason type and the label, so the next
                // submit and the next picker opening reflect it.
                mSelector = bottomSelector.getKey();
                mApprovalTypeText.setText(ApprovalApplyType.valueOf(bottomSelector.getKey()).getValue());
            }
        });
    }


}
