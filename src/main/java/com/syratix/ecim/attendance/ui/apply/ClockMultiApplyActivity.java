/*
 * Lets the user file one approval request that covers several attendance records at once, all
 * sharing one reason type and one typed remark. The records arrive as a serializable list in the
 * launching intent. The reason type starts as the out type, and a bottom sheet opened from the
 * type text or its arrow can change it by writing into mSelector. The action button checks the
 * remark and the cached attendance info, builds one FillInfo per record and sends them all in a
 * single replace-card apply call. On success a refresh event is posted and the screen closes; four
 * known failure codes show a one-button dialog that closes the screen on confirm.
 */
package com.syratix.ecim.attendance.ui.apply;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.base.ui.BaseBarActivity;
import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.base.ui.widget.CustomDialog;
import cn.rongcloud.rce.base.ui.widget.EasicStateButton;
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
import com.syratix.ecim.attendance.bean.Event;
import com.syratix.ecim.attendance.bean.MendLogDetail;
import com.syratix.ecim.attendance.bean.news.FillInfo;
import com.syratix.ecim.attendance.weight.SelectorBottomSheetDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ClockMultiApplyActivity extends BaseBarActivity{

    private EasicStateButton mActionButton;
    private TextView mApprovalTypeText;
    private EditText mApprovalReasonEdit;
    private ImageView mApprovalArrow;
    /**
     * Key of the chosen ApprovalApplyType. onCreate sets it to the out type's key, the selector
     * dialog overwrites it, and it is copied as the reason type into every FillInfo sent.
     */
    private int mSelector;
    /**
     * Records handed in through the intent extra; if the extra is absent this is null and the
     * request goes out with an empty list.
     */
    private List<MendLogDetail> mSelectedData;
    @Override
    public IBaseXPresenter onBindPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcj_activity_multi_apply);
        mApprovalTypeText = findViewById(R.id.approval_status);
        mApprovalReasonEdit = findViewById(R.id.approval_reason);
        mApprovalArrow = findViewById(R.id.approval_arrow);
        mActionButton = findViewById(R.id.approval_clock_action);

        // The type text and the arrow open the same sheet, passing the current key so that entry
        // appears checked.
        mApprovalTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectorDialog(mSelector);
            }
        });

        mApprovalArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectorDialog(mSelector);
            }
        });

        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before any toast or dialog can appear.
                KeyboardUtils.hideSoftInput(mApprovalReasonEdit);
                String reason = mApprovalReasonEdit.getText().toString().trim();
                StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
                // The remark is already trimmed, so a blank or whitespace-only remark stops the
                // submit here with a reminder toast.
                if (TextUtils.isEmpty(reason.trim())) {
                    ToastUtils.showLong(getString(R.string.rcj_apply_remark_remind));
                    return;
                }
                // The cached attendance info supplies both the duration and the reporter uid
                // below, so nothing is sent without it.
                if (AttendanceTask.getInstance().getAttendanceInfo() == null) {
                    ToastUtils.showLong(getString(R.string.rcj_ud_clock_un_get_attendance));
                    return;
                }

                // One FillInfo is built per selected record, each carrying the record's check-in
                // date, the shared duration, the reason key and the remark.
                List<FillInfo> applyDate = new ArrayList<>();
                if (mSelectedData != null) {
                    for (MendLogDetail info : mSelectedData) {
                        FillInfo fillInfo = new FillInfo();
                        fillInfo.setDate(info.getCheckin_date());
                        // Duration is the off-work second value minus the work second value, the
                        // same for every record. For example, work_sec 32400 and off_work_sec
                        // 64800 give 32400.
                        fillInfo.setDuration(AttendanceTask.getInstance().getAttendanceInfo().getOff_work_sec() - AttendanceTask.getInstance().getAttendanceInfo().getWork_sec());
                        fillInfo.setReason_type(mSelector);
                        fillInfo.setReason_detail(reason);
                        applyDate.add(fillInfo);
                    }
                }

                // Sends the current user's id, the reporter uid from attendance info, the
                // replace-card mode key and the built list, with the remaining three arguments
                // passed as null.
                ApprovalTask.getInstance().approvalApplyActionNew(staffInfo.getUserId(), AttendanceTask.getInstance().getAttendanceInfo().getReporter_uid(), ApprovalApplyMode.MODE_APPLAY_REPLACE_CARD.getKey(), applyDate, null, null, null, new SimpleResultCallback<GsonBaseInfo>() {
                    @Override
                    public void onSuccessOnUiThread(GsonBaseInfo result) {
                        // On success this toasts, posts a RefreshPageEvent built with 1 on the
                        // EventBus so subscribers can reload, and then closes this screen.
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showLong(getString(R.string.rcj_approval_apply_success));
                                Event.RefreshPageEvent event = new Event.RefreshPageEvent(1);
                                EventBus.getDefault().post(event);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailOnUiThread(final RceErrorCode errorCode) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The code value is mapped back to its enum constant before
                                // switching. A network error or any unlisted code only toasts and
                                // keeps the screen open for another try; the four approval
                                // rejections below each show a dialog instead.
                                switch (RceErrorCode.valueOf(errorCode.getValue())) {
                                    case NETWORK_ERROR:
                                        ToastUtils.showLong(getString(R.string.rcj_network_error));
                                        break;
                                    case EASI_APPROVAL_SPDATE_INVALID:
                                        // The dialog is shown first and its content and button
                                        // fields are filled afterwards; its confirm button
                                        // dismisses it and finishes the activity, so the user
                                        // cannot resubmit the same batch.
                                        final CustomDialog customDialog = new CustomDialog(mBaseActivity, 4);
                                        customDialog.show();
                                        customDialog.mContent.setText(getString(R.string.rcj_apply_date_invalid_text));
                                        customDialog.mButtonCenter.setText(getString(R.string.rcj_apply_confirm_text));
                                        customDialog.mButtonCenter.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                customDialog.dismiss();
                                                finish();

                                            }
                                        });
                                        break;
                                    case EASI_APPROVAL_APPLY_TIMES_OVER:
                                        // Same dialog pattern as above, with the text for too many
                                        // applications.
                                        final CustomDialog dialog = new CustomDialog(mBaseActivity, 4);
                                        dialog.show();
                                        dialog.mContent.setText(getString(R.string.rcj_apply_more_time_text));
                                        dialog.mButtonCenter.setText(getString(R.string.rcj_apply_confirm_text));
                                        dialog.mButtonCenter.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                                finish();

                                            }
                                        });
                                        break;
                                    case EASI_APPROVAL_APPLY_NOT_ALLOW:
                                        // Same dialog pattern, with the text for an application
                                        // that is not allowed.
                                        final CustomDialog notAllowDialog = new CustomDialog(mBaseActivity, 4);
                                        notAllowDialog.show();
                                        notAllowDialog.mContent.setText(getString(R.string.rcj_apply_not_allow_invalid_text));
                                        notAllowDialog.mButtonCenter.setText(getString(R.string.rcj_apply_confirm_text));
                                        notAllowDialog.mButtonCenter.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                notAllowDialog.dismiss();
                                                finish();

                                            }
                                        });
                                        break;
                                    case EASI_APPROVAL_OUT_RECORD_NOT_EXIST:
                                        // Same dialog pattern, with the multi-record text for a
                                        // missing out record.
                                        final CustomDialog outDialog = new CustomDialog(mBaseActivity, 4);
                                        outDialog.show();
                                        outDialog.mContent.setText(getString(R.string.rcj_apply_not_out_record_invalid_multi_text));
                                        outDialog.mButtonCenter.setText(getString(R.string.rcj_apply_confirm_text));
                                        outDialog.mButtonCenter.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                outDialog.dismiss();
                                                finish();

                                            }
                                        });
                                        break;
                                    default:
                                        ToastUtils.showLong(getString(R.string.rcj_approval_apply_fail));
                                        break;
                                }
                            }
                        });
                    }
                });

            }
        });

        // The label and the key both default to the out type, so the first submit uses that type
        // unless the user picks another one.
        mApprovalTypeText.setText(ApprovalApplyType.TYPE_OUT.getValue());
        mSelector = ApprovalApplyType.TYPE_OUT.getKey();
        // Unchecked cast of the serializable extra; a missing extra leaves mSelectedData null,
        // which the submit handler tolerates.
        mSelectedData = (List<MendLogDetail>) getIntent().getSerializableExtra(Constants.MULTI_APPLY_CLOCK_LIST);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(getString(R.string.rcj_multi_apply_title));
        actionBar.getOptionImage().setVisibility(View.GONE);
    }


    /**
     * Builds one sheet entry per ApprovalApplyType by looking each up with valueOf(i) for i from 1
     * up to the number of constants. Keys must therefore run contiguously from 1, or valueOf would
     * miss entries. The entry whose key equals selectKey is marked checked, and picking an entry
     * updates both mSelector and the label.
     */
    private void showSelectorDialog(int selectKey) {
        final SelectorBottomSheetDialog dialog = new SelectorBottomSheetDialog(mBaseActivity);
        dialog.show();
        List<SelectorBottomSheetDialog.BottomSelector> selectors = new ArrayList<>();
        // With three constants, i takes the values 1, 2 and 3, and the upper bound is length + 1
        // so the last key is included.
        for (int i = 1; i < ApprovalApplyType.values().length + 1; i++) {
            SelectorBottomSheetDialog.BottomSelector selector = new SelectorBottomSheetDialog.BottomSelector();
            selector.setKey(ApprovalApplyType.valueOf(i).getKey());
            selector.setValue(ApprovalApplyType.valueOf(i).getValue());
            if (i == selectKey) {
                selector.setChecked(true);
            }
            selectors.add(selector);
        }
        // The data is set after show(), so the sheet is already visible when it is filled with
        // entries.
        dialog.setData(selectors);

        dialog.setOnSelectorListener(new SelectorBottomSheetDialog.OnSelectorListener() {
            @Override
            public void onItemCheck(SelectorBottomSheetDialog.BottomSelector selector) {
                // Only the key is stored; the label is looked up again from the same key, so the
                // text and mSelector stay in step.
                mSelector = selector.getKey();
                mApprovalTypeText.setText(ApprovalApplyType.valueOf(selector.getKey()).getValue());
            }
        });
    }
}
