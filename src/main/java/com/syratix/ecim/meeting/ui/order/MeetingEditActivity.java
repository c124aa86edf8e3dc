/*
 * Builds the screen for editing a meeting's subject, start and end time, remark and participant
 * list, then sends the edited values through MeetingTask.postModifyMeeting. onCreate binds the
 * views, then initMemberSelectRecyclerView fills defaults from the cached own staff info and
 * creates the seven-column avatar grid, and initData overwrites those defaults from the
 * MeetingInfo extra. Edits flow into the shared mOrderMeetingRequest through the text watchers and
 * the time picker callback. Participants live in the shared mReceiverIds list, which is rebuilt
 * whenever the member picker or member list screen returns a result. Saving reads both, plus the
 * room id and group flag from mMeetingInfo.
 */
package com.syratix.ecim.meeting.ui.order;

import android.app.Dialog;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.base.ui.BaseBarActivity;
import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.base.ui.widget.EasicStateButton;
import cn.rongcloud.rce.base.ui.widget.timepick.builder.TimePickerBuilder;
import cn.rongcloud.rce.base.ui.widget.timepick.view.TimePickerView;
import cn.rongcloud.rce.base.utils.TimeUtils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.internal.GsonResultInfo;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.syratix.ecim.meeting.Const;
import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.api.MeetingTask;
import com.syratix.ecim.meeting.api.model.OrderMeetingRequest;
import com.syratix.ecim.meeting.model.Event;
import com.syratix.ecim.meeting.model.MeetingInfo;
import com.syratix.ecim.meeting.model.Member;

import io.rong.eventbus.EventBus;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 会议室预定界面
 */
public class MeetingEditActivity extends BaseBarActivity implements View.OnClickListener {
    /**
     * Intent extra key under which initData expects a Serializable MeetingInfo holding the meeting
     * being edited.
     */
    public static final String MEETING_INFO_DETAIL = "MEETING_INFO_DETAIL";

    /**
     * 会议主题字数限制
     */
    private static final int MEETING_SUBJECT_MAX_LENGTH = 15;

    public static final int MEETING_TIME_MAX_DIFF = 24;

    /**
     * 会议备注字数限制
     */
    private static final int MEETING_REMARK_MAX_LENGTH = 500;

    /**
     * Shows whether the meeting has a group created; set from MeetingInfo.isCreateGroup and not
     * changed elsewhere on this screen.
     */
    private TextView mHasCreateGroupText;

    private RecyclerView mMemberSelectedRecyclerView;
    private MemberSelectedAdapter mMemberSelectedAdapter;
    /**
     * Wraps the avatar grid; its height is capped to three rows once the participant count would
     * need more.
     */
    private NestedScrollView mMemberSelectedScrollView;
    private TextView mStartDateText;
    private TextView mEndDateText;
    private TextView mHasSelectedText;
    private EasicStateButton mSaveButton;
    private EditText mSubjectEditView;
    private EditText mRemarkEditView;
    /**
     * Working copy of the editable values (subject, comment, start, end, compere); the watchers
     * and the time picker write into it and the save click reads from it.
     */
    private OrderMeetingRequest mOrderMeetingRequest = new OrderMeetingRequest();
    /**
     * Participant ids in display order: the current user first (added by createMyselfImageView),
     * then the other members; it is sent with the save request and handed to both selection
     * screens.
     */
    private ArrayList<String> mReceiverIds = new ArrayList<>();
    /**
     * Meeting passed in by the caller; stays null when the extra is missing, but the save click
     * reads its room id and group flag, so saving relies on the extra being supplied.
     */
    private MeetingInfo mMeetingInfo;

    /**
     * No presenter is used; all loading and saving happens directly in this activity.
     */
    @Override
    public IBaseXPresenter onBindPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcm_activity_meeting_edit);

        View start_date_selected_view = findViewById(R.id.start_date_selected_view);
        start_date_selected_view.setOnClickListener(this);

        View end_date_selected_view = findViewById(R.id.end_date_selected_view);
        end_date_selected_view.setOnClickListener(this);

        mStartDateText = findViewById(R.id.start_date_view);
        mEndDateText = findViewById(R.id.end_date_view);
        mHasCreateGroupText = findViewById(R.id.meeting_has_create_group);
        mHasSelectedText = findViewById(R.id.has_selected_member);
        mSaveButton = findViewById(R.id.save_meeting_action);
        mSubjectEditView = findViewById(R.id.meeting_subject_edit_text);
        mRemarkEditView = findViewById(R.id.remark_edit_text);
        mMemberSelectedScrollView = findViewById(R.id.member_selected_scrollview);

        mHasSelectedText.setOnClickListener(this);

        // Must run before initData, because it creates mMemberSelectedAdapter, which initData
        // fills. It also sets the subject text before initEditText registers the watchers, so that
        // first setText does not go through them.
        initMemberSelectRecyclerView();
        initEditText();
        // Runs before initData, so the button's first enabled state reflects the default subject;
        // initData's setText calls then refresh it through the subject watcher.
        initReserveButton();
        initData();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setMiddleTitle(getString(R.string.rcm_meeting_reserve_title));
        actionBar.getOptionImage().setVisibility(View.GONE);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // All the following steps run only when a MeetingInfo was passed; otherwise the defaults
        // from initMemberSelectRecyclerView remain.
        mMeetingInfo = (MeetingInfo) getIntent().getSerializableExtra(MEETING_INFO_DETAIL);
        if (mMeetingInfo != null) {
            //去除自己
            String myUserId = IMTask.IMKitApi.getCurrentUserId();
            // The match is removed after the loop rather than inside it, so the list is not
            // changed while it is being iterated. Only the first entry with the current user id is
            // removed, and the passed MeetingInfo's own member list is changed. The user is shown
            // again through the fixed self tile instead.
            Member member = null;
            for (Member member1 : mMeetingInfo.getMembers()) {
                if (member1.getUserId().equals(myUserId)) {
                    member = member1;
                    break;
                }
            }
            if (member != null)
                mMeetingInfo.getMembers().remove(member);

            // Tile order is add, remove, self, then one tile per member; createMyselfImageView
            // also appends the current user id, so mReceiverIds starts with it.
            List<AsyncImageView> imageViewList = new ArrayList<>();
            imageViewList.add(createAddImageView());
            imageViewList.add(createMinusImageView());
            imageViewList.add(createMyselfImageView());

            for (Member singleReceiverInfo : mMeetingInfo.getMembers()) {
                AsyncImageView imageView = new AsyncImageView(mBaseActivity);
                imageView.setCornerRadius(4);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(getLayoutParams());

                String photoUrl = singleReceiverInfo.getPortraitUrl();
                // Without a portrait URL the avatar is drawn from the user id and name; otherwise
                // it is loaded from the URL. Both paths fall back to the default portrait.
                if (TextUtils.isEmpty(photoUrl)) {
                    imageView.setAvatar(singleReceiverInfo.getUserId(), singleReceiverInfo.getName(), R.drawable.rc_default_portrait);
                } else {
                    imageView.setAvatar(photoUrl, R.drawable.rc_default_portrait);
                }
                imageViewList.add(imageView);
                mReceiverIds.add(singleReceiverInfo.getUserId());
            }
            mMemberSelectedAdapter.setNewData(imageViewList);

            // The grid has 7 columns, so more than 14 tiles means a third row. The scroll view is
            // then fixed at 3 × 36dp + 2 × 16dp = 140dp, and further rows scroll inside it.
            if (imageViewList.size() > 14) {
                int normalHeight = (int) getResources().getDimension(R.dimen.dp_36);
                int spaceHeight = (int) getResources().getDimension(R.dimen.dp_16);

                int maxHeight = normalHeight * 3 + spaceHeight * 2;
                ViewGroup.LayoutParams layoutParams = mMemberSelectedScrollView.getLayoutParams();
                layoutParams.height = maxHeight;
                mMemberSelectedScrollView.setLayoutParams(layoutParams);
            }

            mSubjectEditView.setText(mMeetingInfo.getSubject());
            mOrderMeetingRequest.setSubject(mMeetingInfo.getSubject());

            mOrderMeetingRequest.setStartDt(mMeetingInfo.getStartDt());
            mStartDateText.setText(TimeUtils.timeStamp2DateNormal(mMeetingInfo.getStartDt(), "yyyy年MM月dd日 HH:mm"));

            mOrderMeetingRequest.setEndDt(mMeetingInfo.getEndDt());
            mEndDateText.setText(TimeUtils.timeStamp2DateNormal(mMeetingInfo.getEndDt(), "yyyy年MM月dd日 HH:mm"));

            mHasCreateGroupText.setText(mMeetingInfo.isCreateGroup() ? getString(R.string.rcm_meeting_has_create_group_text) : getString(R.string.rcm_meeting_no_create_group_text));
            // The count is mReceiverIds.size(), which includes the current user; for example, 4
            // other members display as 5.
            mHasSelectedText.setText(String.format(getResources().getString(R.string.rcm_meeting_joined_number), mReceiverIds.size()));
            mRemarkEditView.setText(mMeetingInfo.getComment());
        }
    }


    /**
     * Sets the current user as compere, shows a joined count of 1, and uses the launch-people text
     * with the user's name as the default subject in both the field and the request. It then
     * attaches the adapter with a 7-column vertical grid, which getLayoutParams sizes its tiles
     * for.
     */
    private void initMemberSelectRecyclerView() {
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        mOrderMeetingRequest.setCompereUid(staffInfo.getUserId());
        mHasSelectedText.setText(String.format(getResources().getString(R.string.rcm_meeting_joined_number), 1));
        mSubjectEditView.setText(String.format(getResources().getString(R.string.rcm_meeting_launch_people), staffInfo.getName()));
        mOrderMeetingRequest.setSubject(String.format(getResources().getString(R.string.rcm_meeting_launch_people), staffInfo.getName()));

        mMemberSelectedRecyclerView = findViewById(R.id.member_selected_recyclerview);
        mMemberSelectedAdapter = new MemberSelectedAdapter();
        mMemberSelectedRecyclerView.setAdapter(mMemberSelectedAdapter);
        mMemberSelectedRecyclerView.setLayoutManager(new GridLayoutManager(this, 7, GridLayoutManager.VERTICAL, false));
    }

    private void initEditText() {
        // Each change to the subject re-evaluates whether saving is allowed and copies the full
        // text into the request.
        mSubjectEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSaveButton.setEnabled(isInputValid());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // At 15 or more characters a toast is shown; this code does not shorten the text,
                // and the full string is still stored.
                if (s.toString().length() >= MEETING_SUBJECT_MAX_LENGTH) {
                    ToastUtils.showLong(getString(R.string.rcm_meeting_subject_length_limit));
                }
                mOrderMeetingRequest.setSubject(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        // The remark does not affect isInputValid, but editing it still refreshes the button state
        // and copies the text into the request as the comment.
        mRemarkEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSaveButton.setEnabled(isInputValid());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // At 500 or more characters a toast is shown; the text is still stored unchanged.
                if (s.toString().length() >= MEETING_REMARK_MAX_LENGTH) {
                    ToastUtils.showLong(getString(R.string.rcm_meeting_remark_length_limit));
                }
                mOrderMeetingRequest.setComment(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        KeyboardUtils.registerSoftInputChangedListener(mBaseActivity, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                int addMemberHeight = ScreenUtils.getScreenHeight() / 4;
            }
        });
    }

    private void initReserveButton() {
        // Gives the button its initial state; later changes come from the two text watchers.
        mSaveButton.setEnabled(isInputValid());
        mSaveButton.setOnClickListener(this);
    }

    /**
     * 根据选择成员 重新布局
     */
    private void setReceiverLayoutView(Intent data) {

        // Builds a new participant list from the staff list returned under selectedContacts. When
        // the result intent's flags are anything other than 1, the order is reversed, which
        // changes both the tile order and the order of mReceiverIds.
        ArrayList<StaffInfo> memberInfoList = data.getParcelableArrayListExtra("selectedContacts");
        if (data.getFlags() != 1) {
            Collections.reverse(memberInfoList);
        }
        // The current user is removed by reference after the search, as in initData, because the
        // self tile represents them separately.
        String myUserId = IMTask.IMKitApi.getCurrentUserId();
        StaffInfo staffInfo1 = null;
        for (StaffInfo staffInfo : memberInfoList) {
            if (staffInfo.getUserId().equals(myUserId)) {
                staffInfo1 = staffInfo;
                break;
            }
        }
        if (staffInfo1 != null)
            memberInfoList.remove(staffInfo1);

        // The ids are cleared before createMyselfImageView runs, because that helper appends the
        // current user id again. Without the clear, every result would duplicate ids.
        mReceiverIds.clear();
        // With at least one other member, the grid shows add, remove, self and the members. With
        // none, it shows only add and self, so there is nothing to remove and mReceiverIds holds
        // just the current user.
        if (memberInfoList.size() > 0) {
            mMemberSelectedRecyclerView.removeAllViews();

            List<AsyncImageView> imageViewList = new ArrayList<>();
            imageViewList.add(createAddImageView());
            imageViewList.add(createMinusImageView());
            imageViewList.add(createMyselfImageView());

            for (StaffInfo singleReceiverInfo : memberInfoList) {
                AsyncImageView imageView = new AsyncImageView(mBaseActivity);
                imageView.setCornerRadius(4);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(getLayoutParams());

                String photoUrl = singleReceiverInfo.getPortraitUrl();
                if (TextUtils.isEmpty(photoUrl)) {
                    imageView.setAvatar(singleReceiverInfo.getUserId(), singleReceiverInfo.getName(), R.drawable.rc_default_portrait);
                } else {
                    imageView.setAvatar(photoUrl, R.drawable.rc_default_portrait);
                }

                imageViewList.add(imageView);
                mReceiverIds.add(singleReceiverInfo.getUserId());
            }
            // Unlike initData, this counts selected members rather than tiles; above 14 members
            // the scroll view is capped at the same three-row height.
            if (memberInfoList.size() > 14) {
                int normalHeight = (int) getResources().getDimension(R.dimen.dp_36);
                int spaceHeight = (int) getResources().getDimension(R.dimen.dp_16);

                int maxHeight = normalHeight * 3 + spaceHeight * 2;
                ViewGroup.LayoutParams layoutParams = mMemberSelectedScrollView.getLayoutParams();
                layoutParams.height = maxHeight;
                mMemberSelectedScrollView.setLayoutParams(layoutParams);
            }
            mMemberSelectedAdapter.setNewData(null);
            mMemberSelectedAdapter.setNewData(imageViewList);
        } else {
            mMemberSelectedRecyclerView.removeAllViews();

            List<AsyncImageView> imageViewList = new ArrayList<>();
            imageViewList.add(createAddImageView());
            imageViewList.add(createMyselfImageView());

            mMemberSelectedAdapter.setNewData(null);
            mMemberSelectedAdapter.setNewData(imageViewList);
        }

        // One is added to the member count for the current user; for example, 3 selected others
        // display as 4.
        mHasSelectedText.setText(String.format(getResources().getString(R.string.rcm_meeting_joined_number), memberInfoList.size() + 1));
    }

    /**
     * Besides building the self avatar, this appends the current user id to mReceiverIds. Callers
     * therefore call it once per rebuild, after any clearing.
     */
    private AsyncImageView createMyselfImageView() {
        AsyncImageView imageView = new AsyncImageView(mBaseActivity);
        imageView.setCornerRadius(4);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageView.setLayoutParams(getLayoutParams());
        StaffInfo selfUserInfo = CacheTask.getInstance().getMyStaffInfo();
        if (TextUtils.isEmpty(selfUserInfo.getPortraitUrl())) {
            imageView.setAvatar(selfUserInfo.getUserId(), selfUserInfo.getName(), R.drawable.rc_default_portrait);
        } else {
            imageView.setAvatar(selfUserInfo.getPortraitUrl(), R.drawable.rc_default_portrait);
        }

        mReceiverIds.add(selfUserInfo.getUserId());
        return imageView;
    }

    /**
     * The add tile opens the member picker; its result comes back through onActivityResult and
     * rebuilds the grid.
     */
    private AsyncImageView createAddImageView() {
        AsyncImageView avatar = new AsyncImageView(mBaseActivity);
        avatar.setLayoutParams(getLayoutParams());
        avatar.setImageResource(R.drawable.rcm_add_member);

        avatar.setOnClickListener(view -> {
            gotoMemberSelectActivity();
        });
        return avatar;
    }

    /**
     * The remove tile opens the member list screen with the current ids, under the same request
     * code as the picker.
     */
    private AsyncImageView createMinusImageView() {
        AsyncImageView avatar = new AsyncImageView(mBaseActivity);
        avatar.setLayoutParams(getLayoutParams());
        avatar.setImageResource(R.drawable.rcm_delete_member);

        avatar.setOnClickListener(view -> {
            gotoPinReceiverListActivity();
        });
        return avatar;
    }

    /**
     * Each tile is a fixed 36dp square. Its left margin fills the rest of one seventh of the
     * screen width after a 14dp side margin on each side. For example, on a 1080px screen at 3×
     * density: (1080 − 2 × 42) / 7 = 142 (integer division), minus 108 gives a 34px margin.
     */
    private LinearLayout.LayoutParams getLayoutParams() {
        int leftMargin = (int) getResources().getDimension(R.dimen.dp_14);

        int maxAvatarWidth = RongUtils.getScreenWidth();

        int normalWidth = (maxAvatarWidth - leftMargin * 2) / 7 - (int) getResources().getDimension(R.dimen.dp_36);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp_36), (int) getResources().getDimension(R.dimen.dp_36));
        layoutParams.setMargins(normalWidth, 0, 0, 0);
        return layoutParams;
    }

    /**
     * 跳转到选人界面
     */
    private void gotoMemberSelectActivity() {
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction(getPackageName() + Constants.ANDROID_MANIFEST_MEMBER_SELECTED);
        // The same list is passed as initially checked and as uncheckable, so current participants
        // arrive already selected and locked in the picker.
        intent.putExtra("initialCheckedIds", mReceiverIds);
        intent.putExtra("uncheckableIds", mReceiverIds);
        intent.putExtra("limit", Const.getMaxSelectCount());
        intent.putExtra("selfCheckFlag", 0);
        intent.putExtra("from", Const.PIN_ADD_MEMBER_SELECT);
        // Both this and gotoPinReceiverListActivity use REQUEST_SELECT_RECEIPT, so a result from
        // either screen is handled by setReceiverLayoutView.
        startActivityForResult(intent, Const.REQUEST_SELECT_RECEIPT);
    }

    /**
     * 跳转到成员列表界面
     */
    private void gotoPinReceiverListActivity() {
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction(getPackageName() + Constants.ANDROID_MANIFEST_MEMBER_LIST);
        // The member list screen receives the ids under receiver_id_list, including the current
        // user as the first entry.
        intent.putStringArrayListExtra("receiver_id_list", mReceiverIds);
        intent.putExtra("pinIsFromDetail", false);
        intent.putExtra("selfCheckFlag", 0);
        startActivityForResult(intent, Const.REQUEST_SELECT_RECEIPT);
    }


    /**
     * Saving is allowed only when the subject is not blank after trimming; spaces alone keep the
     * button disabled.
     */
    private boolean isInputValid() {
        return !TextUtils.isEmpty(mSubjectEditView.getText().toString().trim());
    }

    /**
     * 判断时间是否合法
     */
    private boolean isTimeValid(long mStartTime, long mEndTime) {
        // The end must be strictly after the start; an equal time is also rejected. The caller
        // then keeps the previous value and label.
        if (mEndTime <= mStartTime) {
            ToastUtils.showLong(getString(R.string.rcm_meeting_time_limit));
            return false;
        }
        return true;
    }

    /**
     * 显示时间选择器
     */
    private void showStartTimer(final View v, long initTime, final int selectType) {
        // The picker opens at the current time unless a stored time is given. 0 is treated as no
        // stored time, because this code passes the request's start or end directly.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        // The lower bound is the current date, hour and minute, so earlier times cannot be picked.
        // The upper bound is 1 January 2040 (Calendar months start at 0).
        startDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH), selectedDate.get(Calendar.HOUR_OF_DAY), selectedDate.get(Calendar.MINUTE));
        endDate.set(2040, 0, 1);
        if (initTime != 0) {
            Date mInitDate = new Date();
            mInitDate.setTime(initTime);
            selectedDate.setTime(mInitDate);
        }

        // The callback checks the picked time against the other stored bound. selectType 1 updates
        // the start, 2 updates the end, and any other value changes nothing.
        TimePickerView pvTime = new TimePickerBuilder(this, (date, v1) -> {
            //选中事件回调
            Calendar alreadyDate = Calendar.getInstance();
            alreadyDate.setTime(date);
            Date mPickerDate = alreadyDate.getTime();

            switch (selectType) {
                //开始时间
                case 1:
                    // A start is accepted only if it is before the stored end; on success both the
                    // request and the label are updated.
                    if (isTimeValid(mPickerDate.getTime(), mOrderMeetingRequest.getEndDt())) {
                        mOrderMeetingRequest.setStartDt(mPickerDate.getTime());
                        mStartDateText.setText(TimeUtils.timeStamp2DateNormal(date.getTime(), "yyyy年MM月dd日 HH:mm"));
                    }
                    break;
                //结束时间
                case 2:
                    // An end is accepted only if it is after the stored start.
                    if (isTimeValid(mOrderMeetingRequest.getStartDt(), mPickerDate.getTime())) {
                        mOrderMeetingRequest.setEndDt(mPickerDate.getTime());
                        mEndDateText.setText(TimeUtils.timeStamp2DateNormal(date.getTime(), "yyyy年MM月dd日 HH:mm"));
                    }
                    break;
                default:
                    break;
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})//显示 年月日时分
                .isDialog(true)
                .setItemVisibleCount(7)
                .setDate(selectedDate)
                .setLabel("年", "月", "日", "时", "分", "")
                .setLineSpacingMultiplier(2f)
                .setRangDate(startDate, endDate)
                .isAlphaGradient(true)//是否渐变透明
                .build();

        pvTime.setCustomTimerWithWholeMinute(selectedDate.get(Calendar.MINUTE));
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            // The dialog content stretches to full width and sits at the bottom; the window then
            // slides in from the bottom with a 30% dim behind it.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                //修改动画样式
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                //改成Bottom,底部显示
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setDimAmount(0.3f);
            }
        }
        pvTime.show(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data from either selection screen rebuilds the participants; a
        // cancel leaves the grid and ids unchanged.
        if (requestCode == Const.REQUEST_SELECT_RECEIPT && resultCode == RESULT_OK && data != null) {
            setReceiverLayoutView(data);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the two date rows, the joined-count text and the save button. The
        // date rows pass their current request value as the picker's initial time.
        final int i = v.getId();
        if (i == R.id.start_date_selected_view) {
            showStartTimer(v, mOrderMeetingRequest.getStartDt(), 1);

        } else if (i == R.id.end_date_selected_view) {
            showStartTimer(v, mOrderMeetingRequest.getEndDt(), 2);

        } else if (i == R.id.has_selected_member) {
            gotoPinReceiverListActivity();

        } else if (i == R.id.save_meeting_action) {
            showLoading(getString(R.string.rcm_meeting_save_prompt));
            // The room id and group flag come from mMeetingInfo; the subject, times and comment
            // come from mOrderMeetingRequest. The participant list, with the current user first,
            // goes in as mReceiverIds.
            MeetingTask.getInstance().postModifyMeeting(mMeetingInfo.getRoomId(),
                    mOrderMeetingRequest.getSubject(),
                    "",
                    mOrderMeetingRequest.getStartDt(),
                    mOrderMeetingRequest.getEndDt(),
                    mReceiverIds,
                    mMeetingInfo.isCreateGroup(),
                    mOrderMeetingRequest.getComment(),
                    new SimpleResultCallback<GsonResultInfo>() {
                        @Override
                        public void onSuccessOnUiThread(GsonResultInfo gsonResultInfo) {
                            hideLoading();
                            ToastUtils.showLong(getString(R.string.rcm_meeting_save_success));
                            // Two refresh events are posted, one for the meeting home page and one
                            // for the meeting detail page, before this screen closes.
                            EventBus.getDefault().post(new Event.RefreshPageEvent(Event.RefreshPageEvent.ACTION_MEETING_HOME));
                            EventBus.getDefault().post(new Event.RefreshPageEvent(Event.RefreshPageEvent.ACTION_MEETING_DETAIL));
                            finish();
                        }

                        @Override
                        public void onFailOnUiThread(RceErrorCode rceErrorCode) {
                            // On failure the loading indicator is hidden and a toast is shown, but
                            // the screen stays open with the edits kept, so the user can retry.
                            super.onFailOnUiThread(rceErrorCode);
                            hideLoading();
                            ToastUtils.showLong(getString(R.string.rcm_meeting_save_fail));
                        }
                    });
        }
    }
}
