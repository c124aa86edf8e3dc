/*
 * Lets the user book a meeting. The subject and remark fields, two date-time pickers and a
 * create-group switch are collected into an OrderMeetingRequest, and the participant user ids are
 * kept in mReceiverIds. Participants appear in a seven-column grid whose adapter holds ready-built
 * avatar views: an add button, an optional minus button, the current user's avatar, and then one
 * avatar per chosen staff member. The add and minus buttons and the count label open a member
 * picker or a member list for a result, and onActivityResult passes the returned contacts to
 * setReceiverLayoutView. That method either replaces the grid or appends to it. The reserve button
 * sends the collected fields through MeetingTask and, on success, posts a refresh event and closes
 * the screen.
 */
package com.syratix.ecim.meeting.ui.order;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.base.ui.BaseBarActivity;
import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.base.ui.widget.EasicStateButton;
import cn.rongcloud.rce.base.ui.widget.SwitchButton;
import cn.rongcloud.rce.base.ui.widget.timepick.builder.TimePickerBuilder;
import cn.rongcloud.rce.base.ui.widget.timepick.view.TimePickerView;
import cn.rongcloud.rce.base.utils.TimeUtils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.PortraitUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.syratix.ecim.meeting.Const;
import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.api.MeetingTask;
import com.syratix.ecim.meeting.api.model.ConferenceReserveResult;
import com.syratix.ecim.meeting.api.model.OrderMeetingRequest;
import com.syratix.ecim.meeting.model.Event;

import io.rong.eventbus.EventBus;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MeetingOrderActivity extends BaseBarActivity implements View.OnClickListener {

    /**
     * 会议主题限制字数
     */
    private static final int MEETING_SUBJECT_MAX_LENGTH = 16;

    /**
     * 会议备注限制字数
     */
    private static final int MEETING_REMARK_MAX_LENGTH = 500;

    /**
     * When a result intent's flags equal this value, setReceiverLayoutView keeps the returned
     * contact order; any other flag value makes it reverse the list first.
     */
    public static final int INTENT_FLAG_FOR_PIN_RECEIVER_LIST = 1;
    public static final int MEETING_TIME_MAX_DIFF = 24;

    /**
     * User ids of everyone shown in the grid, including the current user, whose id
     * createMyselfImageView appends. The list is passed to the picker as uncheckable ids, is
     * passed to the member list, and is sent as the participant list when reserving.
     */
    private ArrayList<String> mReceiverIds;
    private RecyclerView mMemberSelectedRecyclerView;
    private NestedScrollView mMemberSelectedScrollView;
    /**
     * The adapter's items are the AsyncImageView instances themselves rather than data records, so
     * building the grid means creating views and handing them over.
     */
    private MemberSelectedAdapter mMemberSelectedAdapter;
    private TextView mStartDateText ,mEndDateText;
    private SwitchButton mCreateGroup;
    /**
     * Holds the form state as the user edits it; reserving reads its subject, start, end, comment
     * and create-group flag.
     */
    private OrderMeetingRequest mOrderMeetingRequest;
    private TextView mHasSelectedText;
    private EasicStateButton mReverseButton;
    private EditText mSubjectEditView, mRemarkEditView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcm_activity_meeting_reserve);
        // Both objects must exist before the init methods below run, because those methods write
        // into them.
        mReceiverIds = new ArrayList<>();
        mOrderMeetingRequest = new OrderMeetingRequest();

        findViewById(R.id.start_date_selected_view).setOnClickListener(this);
        findViewById(R.id.end_date_selected_view).setOnClickListener(this);
        mStartDateText = (TextView) findViewById(R.id.start_date_view);
        mEndDateText = (TextView) findViewById(R.id.end_date_view);
        mCreateGroup = (SwitchButton) findViewById(R.id.create_switch_button);
        mHasSelectedText = (TextView) findViewById(R.id.has_selected_member);
        mReverseButton = (EasicStateButton) findViewById(R.id.reserve_meeting_action);
        mSubjectEditView = (EditText) findViewById(R.id.meeting_subject_edit_text);
        mRemarkEditView = (EditText) findViewById(R.id.remark_edit_text);
        mMemberSelectedScrollView = (NestedScrollView) findViewById(R.id.member_selected_scrollview);

        // The count label opens the member list with adding allowed, unlike the minus button,
        // which disables adding.
        mHasSelectedText.setOnClickListener(this);

        // The order matters: the default subject is set before initEditText attaches its watchers,
        // so that text never passes through them, and initReserveButton then enables the button
        // from that prefilled subject.
        initMemberSelectRecyclerView();
        initSelectDate();
        initEditText();
        initCreateGroupButton();
        initReserveButton();
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        // No presenter is used; the activity calls MeetingTask directly.
        return null;
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setMiddleTitle(getString(R.string.rcm_meeting_reserve_title));
        actionBar.getOptionImage().setVisibility(View.GONE);
    }

    /**
     * 初始化成员选择View
     */
    private void initMemberSelectRecyclerView() {
        // The current user becomes the compere, the joined count starts at 1 for that user alone,
        // and the default subject is built from the user's name.
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        mOrderMeetingRequest.setCompereUid(staffInfo.getUserId());
        mHasSelectedText.setText(String.format(getResources()
                .getString(R.string.rcm_meeting_joined_number), 1));
        mSubjectEditView.setText(String.format(getResources().getString(R.string.rcm_meeting_launch_people), staffInfo.getName()));
        // The subject is written to the request here because the text watchers that would normally
        // copy it are not yet attached.
        mOrderMeetingRequest.setSubject(String.format(getResources().getString(R.string.rcm_meeting_launch_people), staffInfo.getName()));
        mMemberSelectedRecyclerView = (RecyclerView) findViewById(R.id.member_selected_recyclerview);
        mMemberSelectedAdapter = new MemberSelectedAdapter();
        mMemberSelectedRecyclerView.setAdapter(mMemberSelectedAdapter);
        // The seven columns match the divisor of 7 used in getLayoutParams to space each avatar.
        mMemberSelectedRecyclerView.setLayoutManager(new GridLayoutManager(this, 7, GridLayoutManager.VERTICAL, false));
        List<AsyncImageView> imageViewList = new ArrayList<>();
        // The initial grid is the add button followed by the user's own avatar.
        // createMyselfImageView also puts the user's id into the still-empty mReceiverIds, so the
        // list then holds exactly one id.
        imageViewList.add(createAddImageView());
        imageViewList.add(createMyselfImageView());
        mMemberSelectedAdapter.setNewData(imageViewList);
    }

    /**
     * 初始化时间部分
     */
    private void initSelectDate() {
        // Rounds up to the next multiple of ten minutes that is strictly later than now. For
        // example, minute 23 gives 20 + 10 = 30, and minute 30 gives 40. Minute 50 gives 60, which
        // the lenient Calendar rolls over to minute 0 of the next hour.
        int curMinute = Calendar.getInstance().get(Calendar.MINUTE);
        int startMinute;
        if(curMinute % 10 != 0){
            startMinute = (curMinute/10)*10 + 10;
        }else{
            startMinute = curMinute + 10;
        }
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.MINUTE, startMinute);
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);
        Calendar endTime = Calendar.getInstance();
        endTime.setTime(startTime.getTime());
        // The default end is one hour after the rounded start.
        endTime.add(Calendar.HOUR, 1);
        endTime.set(Calendar.SECOND, 0);
        endTime.set(Calendar.MILLISECOND, 0);

        // The request stores epoch milliseconds, while the labels show the same instants as
        // year-month-day hour:minute text.
        mOrderMeetingRequest.setStartDt(startTime.getTime().getTime());
        mStartDateText.setText(TimeUtils.timeStamp2DateNormal(startTime.getTime().getTime(), "yyyy年MM月dd日 HH:mm"));
        mOrderMeetingRequest.setEndDt(endTime.getTime().getTime());
        mEndDateText.setText(TimeUtils.timeStamp2DateNormal(endTime.getTime().getTime(), "yyyy年MM月dd日 HH:mm"));
    }

    /**
     * 初始化编辑文字部分
     */
    private void initEditText() {
        // After each subject edit, the reserve button is re-enabled only if the trimmed subject is
        // non-blank.
        mSubjectEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mReverseButton.setEnabled(isInputValid());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When the text reaches 16 or more characters, a toast is shown and the request
                // keeps its previous subject. For example, typing the 16th character leaves the
                // 15-character subject stored.
                if (editable.toString().length() >= MEETING_SUBJECT_MAX_LENGTH) {
                    ToastUtils.showLong(getString(R.string.rcm_meeting_subject_length_limit));
                    return;
                }
                mOrderMeetingRequest.setSubject(editable.toString());
            }
        });

        // The remark watcher works the same way: the reserve button follows isInputValid on each
        // change.
        mRemarkEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mReverseButton.setEnabled(isInputValid());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // From 500 characters on, a toast is shown and the request keeps the last shorter
                // comment.
                if (editable.toString().length() >= MEETING_REMARK_MAX_LENGTH) {
                    ToastUtils.showLong(getString(R.string.rcm_meeting_remark_length_limit));
                    return;
                }
                mOrderMeetingRequest.setComment(editable.toString());
            }
        });
    }

    /**
     * Resets the request's create-group flag to false and attaches the switch guard.
     * setReceiverLayoutView calls this method again to re-arm the listener after forcing the
     * switch off.
     */
    private void initCreateGroupButton() {
        mOrderMeetingRequest.setCreateGroup(false);
        mCreateGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // A group can only be requested when mReceiverIds has more than two ids, meaning
                // the current user plus at least two others. Otherwise the switch is flipped back
                // to its previous state and a toast is shown.
                if (mReceiverIds.size() > 2) {
                    mOrderMeetingRequest.setCreateGroup(isChecked);
                } else {
                    mCreateGroup.setChecked(!isChecked);
                    ToastUtils.showLong(getString(R.string.rcm_meeting_create_group_limit));
                }
            }
        });
    }

    private void initReserveButton() {
        mReverseButton.setEnabled(isInputValid());
        mReverseButton.setOnClickListener(this);
    }

    /**
     * Applies contacts returned from another screen. With isSelectActivity false (a member list
     * result), the grid and mReceiverIds are rebuilt from the returned list. With true (a picker
     * result), the returned contacts are appended to the existing grid.
     */
    private void setReceiverLayoutView(Intent data, boolean isSelectActivity) {
        // The returned contacts are read from the "selectedContacts" extra.
        List<StaffInfo> staffInfoList = data.getParcelableArrayListExtra("selectedContacts");
        if (data.getFlags() != INTENT_FLAG_FOR_PIN_RECEIVER_LIST) {
            Collections.reverse(staffInfoList);
        }
        if (!isSelectActivity) {
            String myUserId = IMTask.IMKitApi.getCurrentUserId();
            StaffInfo myInfo = null;
            // The current user is removed from the returned list because the own avatar is always
            // added separately through createMyselfImageView.
            for (StaffInfo staffInfo : staffInfoList) {
                if (staffInfo.getUserId().equals(myUserId)) {
                    myInfo = staffInfo;
                    break;
                }
            }
            if (myInfo != null)
                staffInfoList.remove(myInfo);
            // Clearing must happen before createMyselfImageView runs below, since that call
            // re-adds the user's id. Afterwards mReceiverIds holds the user plus each remaining
            // contact.
            mReceiverIds.clear();
            if (staffInfoList.size() > 0) {
                // When others remain, the grid order is add, minus, self, and then one avatar per
                // contact. An avatar uses the portrait URL if there is one, and otherwise one
                // generated from the user id and name.
                List<AsyncImageView> receiverImageViewList = new ArrayList<>();
                receiverImageViewList.add(createAddImageView());
                receiverImageViewList.add(createMinusImageView());
                receiverImageViewList.add(createMyselfImageView());
                for (StaffInfo staffInfo : staffInfoList) {
                    AsyncImageView imageView = new AsyncImageView(mBaseActivity);
                    imageView.setCornerRadius(4);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setLayoutParams(getLayoutParams());
                    String url = staffInfo.getPortraitUrl();
                    if (TextUtils.isEmpty(url)) {
                        imageView.setAvatar(staffInfo.getUserId(), staffInfo.getName(), R.drawable.rc_default_portrait);
                    } else {
                        imageView.setAvatar(url, R.drawable.rc_default_portrait);
                    }
                    receiverImageViewList.add(imageView);
                    mReceiverIds.add(staffInfo.getUserId());
                }
                // When there are more than 14 other members, the scroll view is fixed to the
                // height of three 36dp items plus two 16dp gaps, which is 140dp, so further rows
                // scroll.
                if (staffInfoList.size() > 14) { // 人员超出2行时显示滚动条
                    int maskLayerHeight = (int) getResources().getDimension(R.dimen.dp_36) * 3 + (int) getResources().getDimension(R.dimen.dp_16) * 2;
                    ViewGroup.LayoutParams linearParams = mMemberSelectedScrollView.getLayoutParams();
                    linearParams.height = maskLayerHeight;
                    mMemberSelectedScrollView.setLayoutParams(linearParams);
                }
                mMemberSelectedRecyclerView.removeAllViews();
                mMemberSelectedAdapter.setNewData(null);
                mMemberSelectedAdapter.setNewData(receiverImageViewList);
            } else {
                // With nobody left besides the user, the grid returns to the initial add-plus-self
                // layout, without a minus button.
                mMemberSelectedRecyclerView.removeAllViews();
                List<AsyncImageView> receiverImageViewList = new ArrayList<>();
                receiverImageViewList.add(createAddImageView());
                receiverImageViewList.add(createMyselfImageView());
                mMemberSelectedAdapter.setNewData(null);
                mMemberSelectedAdapter.setNewData(receiverImageViewList);
            }

            // The count is the other members plus one for the user.
            mHasSelectedText.setText(String.format(getResources()
                    .getString(R.string.rcm_meeting_joined_number), staffInfoList.size() + 1));
            // With two or fewer ids, the listener is detached first so that forcing the switch off
            // does not trigger the guard's toast or flip-back. initCreateGroupButton then clears
            // the request flag and re-attaches the listener.
            if (mReceiverIds.size() <= 2) {
                mCreateGroup.setOnCheckedChangeListener(null);
                mCreateGroup.setChecked(false);
                initCreateGroupButton();
            }
        } else {
            // Append mode starts from the views currently in the adapter.
            List<AsyncImageView> receiverImageViewList = mMemberSelectedAdapter.getData();
            List<AsyncImageView> addReceiverImageViewList = new ArrayList<>();
            // A size of 2 means the grid is still just add plus self, with no minus button. It is
            // emptied and restarted as add, minus, self, and mReceiverIds is cleared before
            // createMyselfImageView re-adds the user's id.
            if (receiverImageViewList.size() == 2) { //需要清空添加按钮和本人的图标
                mMemberSelectedRecyclerView.removeAllViews();
                mMemberSelectedAdapter.setNewData(null);
                mReceiverIds.clear();
                addReceiverImageViewList.add(createAddImageView());
                addReceiverImageViewList.add(createMinusImageView());
                addReceiverImageViewList.add(createMyselfImageView());
            }
            // Each picked contact gets an avatar, and its id is appended to mReceiverIds.
            for (StaffInfo staffInfo : staffInfoList) {
                AsyncImageView imageView = new AsyncImageView(mBaseActivity);
                imageView.setCornerRadius(4);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(getLayoutParams());
                String url = staffInfo.getPortraitUrl();
                if (TextUtils.isEmpty(url)) {
                    imageView.setAvatar(staffInfo.getUserId(), staffInfo.getName(), R.drawable.rc_default_portrait);
                } else {
                    imageView.setAvatar(url, R.drawable.rc_default_portrait);
                }
                addReceiverImageViewList.add(imageView);
                mReceiverIds.add(staffInfo.getUserId());
            }
            // This threshold counts views, including the leading buttons, rather than only people.
            if (receiverImageViewList.size() + addReceiverImageViewList.size() > 14) { // 人员超出2行时显示滚动条
                int maskLayerHeight = (int) getResources().getDimension(R.dimen.dp_36) * 3 + (int) getResources().getDimension(R.dimen.dp_16) * 2;
                ViewGroup.LayoutParams linearParams = mMemberSelectedScrollView.getLayoutParams();
                linearParams.height = maskLayerHeight;
                mMemberSelectedScrollView.setLayoutParams(linearParams);
            }
            mMemberSelectedAdapter.addData(addReceiverImageViewList);
            // The count is the adapter size minus the add and minus buttons. For example, add,
            // minus, self and three others make six views, which gives a count of 4.
            mHasSelectedText.setText(String.format(getResources()
                    .getString(R.string.rcm_meeting_joined_number), mMemberSelectedAdapter.getData().size() - 2));
        }
    }

    /**
     * Builds the current user's avatar, and as a side effect appends that user's id to
     * mReceiverIds. Callers that rebuild the grid rely on this after clearing the list.
     */
    private AsyncImageView createMyselfImageView() {
        AsyncImageView imageView = new AsyncImageView(mBaseActivity);
        imageView.setCornerRadius(4);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(getLayoutParams());
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        String url= staffInfo.getPortraitUrl();
        if (TextUtils.isEmpty(url)) {
            imageView.setAvatar(staffInfo.getUserId(), staffInfo.getName(), R.drawable.rc_default_portrait);
        } else {
            imageView.setAvatar(staffInfo.getPortraitUrl(), R.drawable.rc_default_portrait);
        }
        mReceiverIds.add(staffInfo.getUserId());
        return imageView;
    }

    /**
     * A button view that opens the member picker; it adds no id.
     */
    private AsyncImageView createAddImageView() {
        AsyncImageView addImageView = new AsyncImageView(mBaseActivity);
        addImageView.setLayoutParams(getLayoutParams());
        addImageView.setImageResource(R.drawable.rcm_add_member);
        addImageView.setOnClickListener(v-> gotoMemberSelectActivity());
        return addImageView;
    }

    /**
     * A button view that opens the member list with adding disabled, so the user can only remove
     * members there.
     */
    private AsyncImageView createMinusImageView() {
        AsyncImageView subImageView = new AsyncImageView(mBaseActivity);
        subImageView.setLayoutParams(getLayoutParams());
        subImageView.setImageResource(R.drawable.rcm_delete_member);
        subImageView.setOnClickListener(v-> gotoMemberListActivity(true));
        return subImageView;
    }

    /**
     * Each item is 36dp square, with a left margin that spreads seven items across the screen
     * width minus 14dp padding on each side. For example, at 3x density on a 1080px screen: (1080
     * - 84) / 7 = 142 in integer division, and 142 - 108 = 34px of margin.
     */
    private LinearLayout.LayoutParams getLayoutParams() {
        int itemWidth = (int) getResources().getDimension(R.dimen.dp_36);
        int padding = (int) getResources().getDimension(R.dimen.dp_14);
        int marginLeft = (RongUtils.getScreenWidth() - padding * 2) / 7 - itemWidth;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth,
                itemWidth);
        params.setMargins(marginLeft, 0, 0, 0);
        return params;
    }

    /**
     * Passes the current ids as uncheckable so they cannot be picked again. The result comes back
     * under PIN_ADD_MEMBER_SELECT and is appended to the grid.
     */
    private void gotoMemberSelectActivity() {
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction(getPackageName() + Constants.ANDROID_MANIFEST_MEMBER_SELECTED);
        intent.putExtra("uncheckableIds", mReceiverIds);
        intent.putExtra("limit", Const.getMaxSelectCount());
        intent.putExtra("selfCheckFlag", 0);
        intent.putExtra("from", Const.PIN_ADD_MEMBER_SELECT);
        startActivityForResult(intent, Const.PIN_ADD_MEMBER_SELECT);
    }

    /**
     * The result comes back under REQUEST_SELECT_RECEIPT and replaces the whole grid.
     */
    private void gotoMemberListActivity(boolean isMinusButton) {
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction(getPackageName() + Constants.ANDROID_MANIFEST_MEMBER_LIST);
        intent.putStringArrayListExtra("receiver_id_list", this.mReceiverIds);
        intent.putExtra("pinIsFromDetail", false);
        intent.putExtra("selfCheckFlag", 0);
        intent.putExtra("dis_enable_add_contacts", isMinusButton);
        startActivityForResult(intent, Const.REQUEST_SELECT_RECEIPT);
    }

    /**
     * Only a non-blank subject is required to enable reserving; times and members are not checked
     * here.
     */
    private boolean isInputValid() {
        return !TextUtils.isEmpty(mSubjectEditView.getText().toString().trim());
    }

    /**
     * 判断开始，结束时间的合法性
     */
    private boolean isTimeValid(long startTime, long endTime) {
        // Equal times are rejected too. For example, a 10:00 start with a 10:00 end shows the
        // toast and returns false.
        if (endTime <= startTime) {
            ToastUtils.showLong(getString(R.string.rcm_meeting_time_limit));
            return false;
        }
        return true;
    }

    /**
     * Opens a bottom date-time picker. A flag of 1 edits the start time and a flag of 2 edits the
     * end time. Selection is limited to the range from the current minute up to 1 January 2040
     * (month index 0 is January), and the wheel is preset from time when it is non-zero.
     */
    private void showStartTimer(View v, long time, int flag) {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();//起始时间
        Calendar endDate = Calendar.getInstance();//终止时间
        startDate.set(selectedDate.get(Calendar.YEAR),selectedDate.get(Calendar.MONTH),selectedDate.get(Calendar.DAY_OF_MONTH),
                selectedDate.get(Calendar.HOUR_OF_DAY), selectedDate.get(Calendar.MINUTE));
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);
        endDate.set(2040,0,1);
        endDate.set(Calendar.SECOND, 0);
        endDate.set(Calendar.MILLISECOND, 0);
        if(time!=0){
            Date date = new Date();
            date.setTime(time);
            selectedDate.setTime(date);
            selectedDate.set(Calendar.SECOND, 0);
            selectedDate.set(Calendar.MILLISECOND, 0);
        }

        TimePickerView pvTime = new TimePickerBuilder(this, (date, v1) -> {//选中事件回调
            Calendar selectedCalendar = Calendar.getInstance();
            selectedCalendar.setTime(date);
            selectedCalendar.set(Calendar.SECOND, 0);
            selectedCalendar.set(Calendar.MILLISECOND, 0);
            Date resultDate = selectedCalendar.getTime();
            // Each new value is checked against the other stored bound. A rejected choice returns
            // early and leaves both the request and the label unchanged, so a start that is later
            // than the current end is refused until the end is moved first.
            switch (flag) {
                case 1:
                    if (!isTimeValid(resultDate.getTime(), mOrderMeetingRequest.getEndDt()))
                        return;
                    mOrderMeetingRequest.setStartDt(resultDate.getTime());
                    mStartDateText.setText(TimeUtils.timeStamp2DateNormal(date.getTime(), "yyyy年MM月dd日 HH:mm"));
                    break;
                case 2:
                    if (!isTimeValid(mOrderMeetingRequest.getStartDt(), resultDate.getTime()))
                        return;
                    mOrderMeetingRequest.setEndDt(resultDate.getTime());
                    mEndDateText.setText(TimeUtils.timeStamp2DateNormal(date.getTime(), "yyyy年MM月dd日 HH:mm"));
                    break;
            }
        })// 年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, true, true, true, false})
                .isDialog(true)//显示为对话框样式
                .setItemVisibleCount(7)
                .setDate(selectedDate)
                .setLabel("年", "月", "日", "时", "分", "")
                .setLineSpacingMultiplier(2f)
                .setRangDate(startDate,endDate)
                .isAlphaGradient(true)
                .build();
        pvTime.setCustomTimerWithWholeMinute(selectedDate.get(Calendar.MINUTE));
        // When the picker has a dialog, its container is stretched to full width and anchored at
        // the bottom, and the window slides in with a 30% background dim.
        Dialog mDialog = pvTime.getDialog();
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
        pvTime.show(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two request codes select replace mode (the member list) or append mode (the picker).
        // Cancelled results and results without data are ignored.
        if (requestCode == Const.REQUEST_SELECT_RECEIPT) {
            if (resultCode == RESULT_OK && data != null)
                setReceiverLayoutView(data, false);
        }

        if (requestCode == Const.PIN_ADD_MEMBER_SELECT) {
            if (resultCode == RESULT_OK && data != null) {
                setReceiverLayoutView(data, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start_date_selected_view) {
            showStartTimer(v, mOrderMeetingRequest.getStartDt(), 1);
        } else if (id == R.id.end_date_selected_view) {
            showStartTimer(v, mOrderMeetingRequest.getEndDt(), 2);
        } else if (id == R.id.has_selected_member) {
            gotoMemberListActivity(false);
        } else if (id == R.id.reserve_meeting_action) {
            // The loading indicator stays up until one of the callbacks below hides it.
            showLoading(getString(R.string.rcm_meeting_order_prompt));
            // The participant list is mReceiverIds, which includes the current user.
            MeetingTask.getInstance().postConferenceReserve(mOrderMeetingRequest.getSubject(), "",
                    mOrderMeetingRequest.getStartDt(), mOrderMeetingRequest.getEndDt(),
                    mReceiverIds, mOrderMeetingRequest.isCreateGroup(), mOrderMeetingRequest.getComment(),
                    new SimpleResultCallback<ConferenceReserveResult>(){
                @Override
                public void onSuccessOnUiThread(ConferenceReserveResult result) {
                    hideLoading();
                    ToastUtils.showLong(getString(R.string.rcm_meeting_order_success));
                    // The posted refresh event asks the meeting home page to reload before this
                    // screen closes.
                    EventBus.getDefault().post(new Event.RefreshPageEvent(Event.RefreshPageEvent.ACTION_MEETING_HOME));
                    finish();
                }

                @Override
                public void onFailOnUiThread(RceErrorCode errorCode) {
                    // Runs the base failure handling first, then hides loading and shows the
                    // booking-failed toast; the form stays as it is so the user can retry.
                    super.onFailOnUiThread(errorCode);
                    hideLoading();
                    ToastUtils.showLong(getString(R.string.rcm_meeting_order_fail));
                }
            });
        }
    }

    /**
     * Deletes the stored portrait for groupId and asks GroupTask to generate and refresh a new
     * one; the resulting Uri is not used.
     */
    private void generatePortrait(String groupId) {
        PortraitUtils.deleteGroupPortrait(groupId);
        GroupTask.getInstance().generateAndRefreshGroupPortrait(groupId, new SimpleResultCallback<Uri>() {
            @Override
            public void onSuccessOnUiThread(Uri uri) {
            }
        });
    }
}
