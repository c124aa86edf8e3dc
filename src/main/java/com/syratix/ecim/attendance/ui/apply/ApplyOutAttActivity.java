/*
 * Collects an out-of-office work application into one OutWorkInfo and submits it through
 * ApprovalTask. The fields are start and end dates, a chosen location, a name, a visitor and an
 * optional reason. Each date item opens a year-month-day picker whose callback checks the order of
 * the two dates, then writes a yyyyMMdd string into that shared OutWorkInfo. The address item
 * launches NearLocationChooseActivity, and onActivityResult copies the returned location into the
 * same object. The confirm button runs applyOutWork, which validates the fields in a fixed order,
 * then posts a refresh event and closes the page on success.
 */
package com.syratix.ecim.attendance.ui.apply;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.syratix.ecim.attendance.ApprovalTask;
import com.syratix.ecim.attendance.AttendanceTask;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.ApprovalApplyMode;
import com.syratix.ecim.attendance.bean.Event;
import com.syratix.ecim.attendance.bean.news.OutWorkInfo;
import com.syratix.ecim.attendance.ui.locationchoose.NearLocationChooseActivity;
import com.syratix.ecim.attendance.ui.locationchoose.bean.NearLocation;
import com.syratix.ecim.attendance.weight.ItemComponentView;

import io.rong.eventbus.EventBus;

import java.util.Calendar;
import java.util.Date;

/**
 * @Description 外出申请页
 */
public class ApplyOutAttActivity extends BaseBarActivity {

    /**
     * Request code that onActivityResult matches to recognise the location chooser's result;
     * results under any other code are ignored.
     */
    private static final int REQUEST_CODE_PICK_LOCATION = 6668;
    /**
     * Last location returned by the chooser, null until the first pick, and sent back to the
     * chooser as the "location" extra on each later open.
     */
    private NearLocation mCurrentLocation;
    private ItemComponentView mOaAddressItem;
    private ItemComponentView mStartDateItem;
    private ItemComponentView mEndDateItem;
    private ItemComponentView mOaNameItem;
    private ItemComponentView mOaVistorItem;
    /**
     * Form state shared by both pickers, the location result and the submit path; it is created in
     * initData, so every handler assumes initData has already run.
     */
    private OutWorkInfo mOutWorkInfo;
    private EasicStateButton mConfirmButton;
    private ItemComponentView mReasonItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcj_activity_apply_out_att);
        mConfirmButton = findViewById(R.id.confirm_button);
        mStartDateItem = findViewById(R.id.oa_start_date);
        mEndDateItem = findViewById(R.id.oa_end_date);
        mOaAddressItem = findViewById(R.id.oa_address);
        mOaNameItem = findViewById(R.id.oa_name);
        mOaVistorItem = findViewById(R.id.oa_visitor);
        mReasonItem = findViewById(R.id.oa_reason);
        KeyboardUtils.registerSoftInputChangedListener(getWindow(), new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The keyboard counts as hidden when its reported height is under a quarter of the
                // screen width, for example below 270 px on a 1080 px wide screen; the confirm
                // button is gone while the keyboard is up.
                if (height < ScreenUtils.getScreenWidth() / 4) {
                    // 隐藏软键盘
                    mConfirmButton.setVisibility(View.VISIBLE);
                } else {
                    // 显示软键盘时
                    mConfirmButton.setVisibility(View.GONE);
                }
            }
        });

        // initData must come before initViewListener, because every registered handler reads
        // mOutWorkInfo.
        initData();
        initViewListener();
    }

    private void initData() {
        mOutWorkInfo = new OutWorkInfo();
        // The "0" placeholder marks a date as not yet chosen; applyOutWork rejects it the same way
        // as an empty value.
        mOutWorkInfo.setStart_date("0");
        mOutWorkInfo.setEnd_date("0");
    }

    private void initViewListener() {
        mStartDateItem.setOnItemClickListener(new ItemComponentView.OnItemClickListener() {
            @Override
            public String onItemClick() {
                // Mode 1 tells the picker callback that this is the start date, so the choice is
                // checked against the stored end date.
                showStartTimer(mStartDateItem, mOutWorkInfo.getStart_date(), 1);
                return null;
            }
        });
        mEndDateItem.setOnItemClickListener(new ItemComponentView.OnItemClickListener() {
            @Override
            public String onItemClick() {
                // Mode 2 marks the end date, checked against the stored start date.
                showStartTimer(mEndDateItem, mOutWorkInfo.getEnd_date(), 2);
                return null;
            }
        });
        mOaAddressItem.setOnItemClickListener(new ItemComponentView.OnItemClickListener() {
            @Override
            public String onItemClick() {
                Intent intent = new Intent(mBaseActivity, NearLocationChooseActivity.class);
                intent.putExtra("location", mCurrentLocation);
                intent.putExtra("set_round", false);
                startActivityForResult(intent, REQUEST_CODE_PICK_LOCATION);
                return null;
            }
        });
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyOutWork();
            }
        });
    }

    /**
     * 申请外出
     */
    private void applyOutWork() {
        // Checks stop at the first failure, so only one hint toast shows per tap, in this order:
        // start date, end date, the four location fields, name, visitor.
        if (TextUtils.isEmpty(mOutWorkInfo.getStart_date()) || mOutWorkInfo.getStart_date().equals("0")) {
            showCenterToast(getString(R.string.rcj_hint_start_date_out_att));
            return;
        }

        if (TextUtils.isEmpty(mOutWorkInfo.getEnd_date()) || mOutWorkInfo.getEnd_date().equals("0")) {
            showCenterToast(getString(R.string.rcj_hint_end_date_out_att));
            return;
        }

        // All four location values are filled only by onActivityResult; a pick whose snippet is
        // empty stores an empty detail and so still fails here.
        if (TextUtils.isEmpty(mOutWorkInfo.getLoc_latitude())
                || TextUtils.isEmpty(mOutWorkInfo.getLoc_longitude())
                || TextUtils.isEmpty(mOutWorkInfo.getLoc_title())
                || TextUtils.isEmpty(mOutWorkInfo.getLoc_detail())) {
            showCenterToast(getString(R.string.rcj_hint_address_out_att));
            return;
        }

        String outworkName = mOaNameItem.getEditText();
        if (TextUtils.isEmpty(outworkName)) {
            showCenterToast(getString(R.string.rcj_hint_name_out_att));
            return;
        }
        mOutWorkInfo.setOutwork_name(outworkName);
        String visitor = mOaVistorItem.getEditText();
        if (TextUtils.isEmpty(visitor)) {
            showCenterToast(getString(R.string.rcj_hint_visitor_out_att));
            return;
        }
        mOutWorkInfo.setCustomer(visitor);
        // The reason has no check and is copied as entered, empty text included.
        String reason = mReasonItem.getEditText();
        mOutWorkInfo.setReason_detail(reason);

        // The reporter uid for the approval comes from the cached attendance info, so nothing is
        // sent while it is missing.
        if (AttendanceTask.getInstance().getAttendanceInfo() == null) {
            showCenterToast(getString(R.string.rcj_ud_clock_un_get_attendance));
            return;
        }
        StaffInfo myStaffInfo = CacheTask.getInstance().getMyStaffInfo();

        showLoading(getString(R.string.rcj_text_loading));
        // Submits with the current user as applicant and the attendance reporter as the second
        // party, under the out-work mode key; the loading shown above is cleared in both
        // callbacks.
        ApprovalTask.getInstance().approvalApplyActionNew(myStaffInfo.getUserId(),
                AttendanceTask.getInstance().getAttendanceInfo().getReporter_uid(),
                ApprovalApplyMode.MODE_APPLAY_OUT.getKey(), null, null, null,
                mOutWorkInfo, new SimpleResultCallback<GsonBaseInfo>() {
                    @Override
                    public void onSuccessOnUiThread(GsonBaseInfo gsonBaseInfo) {
                        hideLoading();

                        // 刷新数据
                        Event.RefreshPageEvent refreshPageEvent = new Event.RefreshPageEvent(1);
                        // The refresh event is posted only on success; on failure the page stays
                        // open with the form intact, so the user can tap confirm again.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the listener does not outlive this
        // activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());

    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        return null;
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(getString(R.string.rcj_text_apply_out_attendance));
        actionBar.getOptionImage().setVisibility(View.GONE);
    }

    private void showStartTimer(View view, String unFormatty, int mode) {
        //时间选择器
        Calendar selectDate = Calendar.getInstance();//系统当前时间
        // The picker range runs from the current moment to ten years ahead, so earlier days cannot
        // be chosen.
        final Calendar mStartDate = Calendar.getInstance();
        final Calendar mEndDate = Calendar.getInstance();
        mEndDate.add(Calendar.YEAR, 10); //设置最大时间为10年以后


        // Any non-empty stored value, the initial "0" included, is parsed as yyyyMMdd and the
        // selection is set to that day's midnight.
        if (!TextUtils.isEmpty(unFormatty)) {
            long time = TimeUtils.dateStamp2TimeNormal(unFormatty, "yyyyMMdd");
            Date date = new Date();
            date.setTime(time);
            selectDate.setTime(date);
            selectDate.set(Calendar.HOUR_OF_DAY, 0);
            selectDate.set(Calendar.MINUTE, 0);
            selectDate.set(Calendar.SECOND, 0);
        }

        TimePickerView pvTime = new TimePickerBuilder(ApplyOutAttActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                switch (mode) {
                    case 1:
                        // If the chosen start is not before the stored end, nothing is stored and
                        // the item keeps its previous text.
                        long endTime = TimeUtils.dateStamp2TimeNormal(mOutWorkInfo.getEnd_date(), "yyyyMMdd");
                        if (isTimeValid(date.getTime(), endTime)) {
                            mOutWorkInfo.setStart_date(TimeUtils.timeStamp2DateNormal(date.getTime(), "yyyyMMdd"));
                            mStartDateItem.setDetail(TimeUtils.timeStamp2DateNormal(date.getTime(), "yyyy年MM月dd日"));
                            mStartDateItem.setDetailColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));
                        }
                        break;
                    case 2:
                        // Same rule mirrored: the stored start must be earlier than the chosen
                        // end, or the choice is dropped.
                        long startTime = TimeUtils.dateStamp2TimeNormal(mOutWorkInfo.getStart_date(), "yyyyMMdd");
                        if (isTimeValid(startTime, date.getTime())) {
                            mOutWorkInfo.setEnd_date(TimeUtils.timeStamp2DateNormal(date.getTime(), "yyyyMMdd"));
                            mEndDateItem.setDetail(TimeUtils.timeStamp2DateNormal(date.getTime(), "yyyy年MM月dd日"));
                            mEndDateItem.setDetailColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));
                        }
                        break;
                    default:
                        break;
                }


            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .isDialog(true)
                .setItemVisibleCount(7)
                .setDate(selectDate)// 如果不设置的话，默认是系统时间
                .setLabel("年", "月", "日", "", "", "")
                .setLineSpacingMultiplier(2.0f)
                .setRangDate(mStartDate, mEndDate)
                .isAlphaGradient(true)
                .build();

        // Turns the picker into a full-width sheet pinned to the bottom of the screen, with a
        // slide animation and a light dim behind it.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setDimAmount(0.3f);
            }
        }
        pvTime.show(view);


    }

    /**
     * A zero timestamp on either side counts as unset and passes, so the first of the two dates
     * can be picked freely. Otherwise the end must be strictly later: start 1000 and end 1000
     * fails and shows the limit toast.
     */
    private boolean isTimeValid(long startTime, long endTime) {
        if (startTime == 0 || endTime == 0) {
            return true;
        }
        if (endTime > startTime) {
            return true;
        }
        ToastUtils.showLong(getString(R.string.rcj_text_start_end_time_limit));
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; any returned intent with data is applied.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_CODE_PICK_LOCATION:
                    mCurrentLocation = data.getParcelableExtra("location");
                    String title = data.getStringExtra("extra_title");
                    // The POI title and snippet fill the item and the form first, and an empty
                    // snippet clears both.
                    mOaAddressItem.setDetail(mCurrentLocation.getPoiItem().getTitle());
                    mOutWorkInfo.setLoc_title(mCurrentLocation.getPoiItem().getTitle());
                    if (!TextUtils.isEmpty(mCurrentLocation.getPoiItem().getSnippet())) {
                        mOaAddressItem.setSubDetail(mCurrentLocation.getPoiItem().getSnippet());
                        mOutWorkInfo.setLoc_detail(mCurrentLocation.getPoiItem().getSnippet());
                    } else {
                        mOaAddressItem.setSubDetail("");
                        mOutWorkInfo.setLoc_detail("");
                    }
                    // A non-empty "extra_title" from the chooser overrides the POI title just set;
                    // the detail colour changes only on this path.
                    if (!TextUtils.isEmpty(title)) {
                        mOaAddressItem.setDetail(title);
                        mOutWorkInfo.setLoc_title(title);
                        mOaAddressItem.setDetailColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));
                    }
                    // Coordinates are stored as their decimal string form, which fills the
                    // latitude and longitude checked in applyOutWork.
                    mOutWorkInfo.setLoc_latitude(String.valueOf(mCurrentLocation.getPoiItem().getLatLonPoint().getLatitude()));
                    mOutWorkInfo.setLoc_longitude(String.valueOf(mCurrentLocation.getPoiItem().getLatLonPoint().getLongitude()));
                    Log.d(TAG, "mCurrentLocation data -> " + mConfirmButton.toString());
                    break;
                default:
                    break;
            }
        }
    }
}
