/*
 * Shows the details of one meeting room, fetched by its room id, and lets the user share it, edit
 * or cancel it, join it, open the participant list, and bind or unbind devices. onCreate reads the
 * room id from the launching intent, wires the views and both adapters, then asks the presenter
 * for the details. The presenter answers through the success and fail callbacks, and each of them
 * switches to the main thread before touching views. The detail callback fills mMeetingInfo and
 * mReceiverIds, which the share, edit and member-list actions read later. Two EventBus handlers
 * either reload the whole page or append a newly bound device.
 */
package com.syratix.ecim.meeting.ui.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.rce.base.BindEventBus;
import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.base.assist.DividerItemDecoration;
import cn.rongcloud.rce.base.assist.ShareManager;
import cn.rongcloud.rce.base.ui.BaseBarActivity;
import cn.rongcloud.rce.base.ui.widget.CustomDialog;
import cn.rongcloud.rce.base.ui.widget.EasicStateButton;
import cn.rongcloud.rce.base.utils.TimeUtils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.ecim.meeting.Const;
import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.contacts.MeetingDetailContacts;
import com.syratix.ecim.meeting.contacts.MeetingDetailPresenter;
import com.syratix.ecim.meeting.model.DeviceInfo;
import com.syratix.ecim.meeting.model.Event;
import com.syratix.ecim.meeting.model.MeetingInfo;
import com.syratix.ecim.meeting.model.Member;
import com.syratix.ecim.meeting.ui.join.MeetingJoinActivity;
import com.syratix.ecim.meeting.weight.BottomTextSelectorDialog;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.eventbus.EventBus;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the view callbacks the presenter reports to, and serves as the single click listener
 * for the page and for both action-bar buttons, which onClick tells apart by view id.
 */
@BindEventBus
public class MeetingDetailActivity extends BaseBarActivity<MeetingDetailPresenter> implements MeetingDetailContacts.IMeetingDetailView, View.OnClickListener {

    private ImageView mShareButton;

    private ImageView mOptionButton;

    private TextView mMidTitleText;

    /**
     * Action codes carried by the bottom selector entries and matched in its listener, so the two
     * values must stay distinct.
     */
    private static final int ACTION_MEETING_EDIT = 1;

    private static final int ACTION_MEETING_CANCEL = 2;

    private TextView mMeetingTitleText;

    private TextView mMeetingIdText;

    private TextView mHasSelectedMemberText;

    private TextView mMeetingTimeText;

    private TextView mMeetingCommentText;

    private RecyclerView mDevicesRecyclerView;

    private MeetingDevicesAdapter mDevicesAdapter;

    private MemberSelectedAdapter mMemberSelectedAdapter;

    private View mDevicesAddView;

    private TextView mMeetingHasCreateGroup;

    private EasicStateButton mJoinMeetingButton;

    /**
     * Null until the first successful detail load; while it is null, the share action and the edit
     * entry do nothing.
     */
    private MeetingInfo mMeetingInfo;

    /**
     * Room id from the launching intent. It is passed to every presenter call and forwarded to the
     * device-add and join screens.
     */
    String mMeetingRoomId;

    private NestedScrollView mMemberSelectedScrollView;

    /**
     * Extra keys read by the forward screen that the share dialog's send entry opens.
     */
    private static final String FORWARD_MESSAGE = "message";

    private static final String SINGLE_FORWARD = "single_transmit";

    private RecyclerView mMemberSelectedRecyclerView;

    /**
     * User ids of all members, with the current user first, collected by getMeetingDetailSuccess.
     * It is only ever appended to, so a reload must clear it first or every id would appear twice.
     */
    private ArrayList<String> mReceiverIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcm_activity_meeting_detail);

        mMeetingRoomId = getIntent().getStringExtra("meeting_room_id");
        mDevicesAddView = findViewById(R.id.add_devices_layout);
        mMeetingTitleText = findViewById(R.id.meeting_subject_text);
        mMeetingIdText = findViewById(R.id.meeting_id_text);
        mMeetingTimeText = findViewById(R.id.meeting_detail_time);
        mMeetingHasCreateGroup = findViewById(R.id.meeting_has_create_group);
        mHasSelectedMemberText = findViewById(R.id.has_selected_member);
        mMeetingCommentText = findViewById(R.id.meeting_remark_text);
        mJoinMeetingButton = findViewById(R.id.timely_meeting_action);
        mMemberSelectedScrollView = findViewById(R.id.member_selected_scrollview);
        mHasSelectedMemberText.setOnClickListener(this);
        mDevicesAddView.setOnClickListener(this);
        mJoinMeetingButton.setOnClickListener(this);

        // Both adapters must exist before the detail request below, because its callback writes
        // straight into them.
        initMemberSelectRecyclerView();
        initDevicesRecyclerView();
        getPresenter().getMeetingDetailInfo(mMeetingRoomId);

    }

    /**
     * 设置参会人列表
     */
    private void initMemberSelectRecyclerView() {
        mMemberSelectedRecyclerView = findViewById(R.id.member_selected_recyclerview);
        mMemberSelectedAdapter = new MemberSelectedAdapter();
        mMemberSelectedRecyclerView.setAdapter(mMemberSelectedAdapter);
        // Seven columns; getLayoutParams divides the usable screen width by 7, so each avatar plus
        // its left margin fills exactly one cell.
        mMemberSelectedRecyclerView.setLayoutManager(new GridLayoutManager(this, 7, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * 设置会议设备列表
     */
    private void initDevicesRecyclerView() {
        mDevicesRecyclerView = findViewById(R.id.devices_recyclerview);
        // Vertical scrolling is turned off, so the device list never scrolls on its own.
        mDevicesRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity) {// 设置布局管理器
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mDevicesRecyclerView.addItemDecoration(
                new DividerItemDecoration(mBaseActivity, DividerItemDecoration.VERTICAL, R.drawable.base_recycle_item_divider_1));
        mDevicesAdapter = new MeetingDevicesAdapter();
        mDevicesRecyclerView.setAdapter(mDevicesAdapter);
        mDevicesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter position is carried through the presenter unchanged, so
                // unBindAssetSuccess removes the same row that was tapped.
                DeviceInfo deviceInfo = (DeviceInfo) adapter.getData().get(position);
                // Only the delete icon is registered as a child click target by
                // MeetingDevicesAdapter, and it is visible only on devices bound by the current
                // user.
                if (view.getId() == R.id.delete_device) {
                    // The indicator is hidden again by unBindAssetSuccess or by unBindAssetFail.
                    showLoading(getString(R.string.rcm_loading_text));
                    getPresenter().unBindAsset(mMeetingRoomId, deviceInfo.getAssetUid(), position);

                }
            }
        });

    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // The custom bar layout supplies the back, share and option buttons. Share and option go
        // through this activity's onClick, which checks the ids rcm_right_action_one and
        // rcm_right_action_two.
        View logoView = actionBar.setActionBar(R.layout.rcm_layout_bar_meeting_detail);
        ImageButton backButton = logoView.findViewById(R.id.rcm_back_action);
        backButton.setOnClickListener(v -> finish());
        mMidTitleText = logoView.findViewById(R.id.rcm_mid_title);
        mShareButton = logoView.findViewById(R.id.rcm_right_action_one);
        mOptionButton = logoView.findViewById(R.id.rcm_right_action_two);
        mShareButton.setImageResource(R.drawable.rcm_ic_share);
        mOptionButton.setImageResource(R.drawable.rcm_ic_option);
        mShareButton.setOnClickListener(this);
        mOptionButton.setOnClickListener(this);
        mMidTitleText.setText(getString(R.string.rcm_meeting_detail_title));
    }

    @Override
    public MeetingDetailPresenter onBindPresenter() {
        // The activity is passed both as the context and as the view that receives the result
        // callbacks.
        return new MeetingDetailPresenter(mBaseActivity, this);
    }

    @Override
    public void getMeetingDetailSuccess(MeetingInfo info) {

        runOnMainThread(
                () -> {
                    // A null result leaves the page and mMeetingInfo exactly as they were.
                    if (info == null) {
                        return;
                    }
                    this.mMeetingInfo = info;
                    // The current user is moved to the front of the avatar grid. The user is found
                    // by id, removed from the member list and added first. For example, members
                    // [A, me, B] become avatars me, A, B, and mReceiverIds becomes [me, A, B].
                    String userId = IMTask.IMKitApi.getCurrentUserId();
                    Member selfMember = null;
                    for (Member member : info.getMembers()) {
                        if (member.getUserId().equals(userId)) {
                            selfMember = member;
                            break;
                        }
                    }
                    if (selfMember != null) {

                        // This changes the list held by info itself. mMeetingInfo is the same
                        // object, so it no longer contains the current user when it is later
                        // handed to the edit screen.
                        info.getMembers().remove(selfMember);
                    }
                    // The grid adapter holds ready-made image views rather than member data. Each
                    // view gets the cell-sized layout params from getLayoutParams.
                    List<AsyncImageView> mData = new ArrayList<>();
                    if (selfMember != null) {
                        AsyncImageView asyncImageView = new AsyncImageView(mBaseActivity);
                        asyncImageView.setCornerRadius(4);
                        asyncImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        LinearLayout.LayoutParams layoutParams = getLayoutParams();
                        asyncImageView.setLayoutParams(layoutParams);
                        String portraitUrl = selfMember.getPortraitUrl();
                        // Without a portrait URL, the avatar is drawn from the user id and name;
                        // otherwise the URL is loaded. In both cases the default portrait is the
                        // placeholder.
                        if (TextUtils.isEmpty(portraitUrl)) {
                            asyncImageView.setAvatar(selfMember.getUserId(), selfMember.getName(),
                                    R.drawable.rc_default_portrait);
                        } else {
                            asyncImageView.setAvatar(portraitUrl, R.drawable.rc_default_portrait);
                        }
                        mReceiverIds.add(selfMember.getUserId());
                        mData.add(asyncImageView);
                    }
                    for (Member member : info.getMembers()) {
                        AsyncImageView asyncImageView = new AsyncImageView(mBaseActivity);
                        asyncImageView.setCornerRadius(4);
                        asyncImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        LinearLayout.LayoutParams layoutParams = getLayoutParams();
                        asyncImageView.setLayoutParams(layoutParams);
                        String portraitUrl = member.getPortraitUrl();
                        if (TextUtils.isEmpty(portraitUrl)) {
                            asyncImageView.setAvatar(member.getUserId(), member.getName(),
                                    R.drawable.rc_default_portrait);
                        } else {
                            asyncImageView.setAvatar(portraitUrl, R.drawable.rc_default_portrait);
                        }
                        mReceiverIds.add(member.getUserId());
                        mData.add(asyncImageView);
                    }
                    mMemberSelectedAdapter.setNewData(mData);
                    // More than 14 avatars means more than two full rows of 7. The scroll view is
                    // then capped to three 36dp rows plus two 16dp gaps, 36*3 + 16*2 = 140dp, so
                    // the rest scrolls. With 14 or fewer, the height from the layout is kept.
                    if (mData.size() > 14) {
                        int maxHeight = (int) getResources().getDimension(R.dimen.dp_36) * 3 +
                                (int) getResources().getDimension(R.dimen.dp_16) * 2;
                        ViewGroup.LayoutParams layoutParams = mMemberSelectedScrollView.getLayoutParams();
                        layoutParams.height = maxHeight;
                        mMemberSelectedScrollView.setLayoutParams(layoutParams);
                    }
                    mMeetingTitleText.setText(String.format(getString(R.string.rcm_meeting_detail_subject_text), info.getSubject()));
                    mMeetingIdText.setText(String.format(getString(R.string.rcm_meeting_detail_id_text), info.getRoomId()));
                    // Start and end times use a month, day, hour:minute pattern and are shown
                    // joined as "start - end".
                    String startDt = TimeUtils.timeStamp2DateNormal(info.getStartDt(), "MM月dd日 HH:mm");
                    String endDt = TimeUtils.timeStamp2DateNormal(info.getEndDt(), "MM月dd日 HH:mm");
                    mMeetingTimeText.setText(String.format(getString(R.string.rcm_meeting_detail_time_text), startDt + " - " + endDt));
                    mMeetingHasCreateGroup.setText(getString(info.isCreateGroup() ? R.string.rcm_meeting_has_create_group_text : R.string.rcm_meeting_no_create_group_text));
                    // The joined count is the size of mReceiverIds, which includes the current
                    // user.
                    mHasSelectedMemberText.setText(String.format(getResources().getString(R.string.rcm_meeting_joined_number), mReceiverIds.size()));
                    // The device list is replaced wholesale with the assets from the fresh
                    // details.
                    mDevicesAdapter.setNewData(info.getAssets());
                    mMeetingCommentText.setText(info.getComment());
                    // The option button, which opens edit and cancel, is shown only when the
                    // details report that the meeting is editable.
                    if (info.isEdit()) {
                        mOptionButton.setVisibility(View.VISIBLE);
                    } else {
                        mOptionButton.setVisibility(View.GONE);
                    }
                }
        );

    }

    @Override
    public void getMeetingDetailFail(RceErrorCode code) {

        runOnMainThread(
                () -> {
                    // A failed load only shows the error message, and any content already
                    // displayed stays as it was.
                    showToast(code.getMessage());

                }
        );

    }

    @Override
    public void cancelMeetingSuccess() {

        runOnMainThread(
                () -> {
                    hideLoading();
                    ToastUtils.showLong(getString(R.string.rcm_meeting_cancel_success_text));
                    // Posts a home-page refresh before closing, so that another listener can
                    // reload. This activity's own handler ignores that action and reacts only to
                    // ACTION_MEETING_DETAIL.
                    Event.RefreshPageEvent refreshPageEvent = new Event.RefreshPageEvent(Event.RefreshPageEvent.ACTION_MEETING_HOME);
                    EventBus.getDefault().post(refreshPageEvent);
                    finish();

                }
        );

    }

    @Override
    public void cancelMeetingFail(RceErrorCode code) {

        runOnMainThread(
                () -> {
                    hideLoading();
                    showToast(code.getMessage());


                }
        );

    }

    /**
     * 取消绑定设备成功
     */
    @Override
    public void unBindAssetSuccess(int position) {

        runOnMainThread(
                () -> {
                    // Removes the row at the position captured when delete was tapped and notifies
                    // only that item, so the other rows are not rebound.
                    mDevicesAdapter.getData().remove(position);
                    mDevicesAdapter.notifyItemRemoved(position);
                    ToastUtils.showLong(getString(R.string.rcm_device_un_bind_success));
                    hideLoading();
                }
        );

    }

    /**
     * 取消绑定设备失败
     */
    @Override
    public void unBindAssetFail() {
        runOnMainThread(
                () -> {
                    // On failure only the loading indicator is cleared: no message is shown and
                    // the device row stays.
                    hideLoading();
                }
        );

    }

    private void showBottomSelectorDialog() {

        // A new dialog is built on every tap of the option button. Its listener is set before show
        // and its entries after.
        BottomTextSelectorDialog mSelectorDialog = new BottomTextSelectorDialog(mBaseActivity);
        mSelectorDialog.setOnSelectorListener(
                action -> {
                    switch (action.getAction()) {
                        case ACTION_MEETING_EDIT:
                            // 编辑
                            if (mMeetingInfo != null) {
                                mSelectorDialog.dismiss();
                                Intent intent = new Intent(mBaseActivity, MeetingEditActivity.class);
                                // The whole MeetingInfo goes to the edit screen as an extra, so it
                                // must be Serializable or Parcelable for putExtra to accept it.
                                intent.putExtra("MEETING_INFO_DETAIL", mMeetingInfo);
                                startActivity(intent);
                            }
                            break;
                        case ACTION_MEETING_CANCEL:
                            // 取消
                            mSelectorDialog.dismiss();
                            CustomDialog customDialog = new CustomDialog(mBaseActivity, 2);
                            customDialog.show();
                            customDialog.mContent.setText(getString(R.string.rcm_cancel_meeting_title));
                            customDialog.mButtonLeft.setText(getString(R.string.rcm_cancel));
                            customDialog.mButtonRight.setText(getString(R.string.rcm_confirm));
                            customDialog.mButtonLeft.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // 取消
                                    customDialog.dismiss();
                                }
                            });

                            customDialog.mButtonRight.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // 确认
                                    customDialog.dismiss();
                                    // The loading indicator shown here is hidden by
                                    // cancelMeetingSuccess or by cancelMeetingFail.
                                    showLoading(getString(R.string.rcm_loading_text));

                                    getPresenter().cancelMeeting(mMeetingRoomId);
                                }
                            });
                            break;

                        default:
                            break;
                    }
                }
        );
        mSelectorDialog.show();

        // The entry action codes match the switch cases above. Edit is listed first and cancel
        // second.
        List<BottomTextSelectorDialog.BottomSelector> data = new ArrayList<>();
        data.add(
                new BottomTextSelectorDialog.BottomSelector(ACTION_MEETING_EDIT, getString(R.string.rcm_meeting_edit_text), R.color.blue_color)
        );
        data.add(
                new BottomTextSelectorDialog.BottomSelector(ACTION_MEETING_CANCEL, getString(R.string.rcm_meeting_cancel_text), R.color.red_color)
        );
        mSelectorDialog.setData(data);
    }

    /**
     * Builds square 36dp avatar params. The left margin is whatever remains of one seventh of the
     * screen width after subtracting a 14dp margin on each side and the avatar width. For example,
     * on a 1080px screen at density 3: (1080 - 42*2) / 7 - 108 = 142 - 108 = 34px.
     */
    private LinearLayout.LayoutParams getLayoutParams() {
        int width = (int) getResources().getDimension(R.dimen.dp_36);
        int parentMargin = (int) getResources().getDimension(R.dimen.dp_14);
        int leftMargin = (RongUtils.getScreenWidth() - parentMargin * 2) / 7 - width;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        layoutParams.setMargins(leftMargin, 0, 0, 0);
        return layoutParams;
    }

    /**
     * 跳转到成员列表界面
     */
    private void gotoMemberListActivity() {
        // An implicit intent restricted to this app's package and resolved by an action name made
        // of the package name plus a constant.
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction(getPackageName() + Constants.ANDROID_MANIFEST_MEMBER_LIST);
        // Hands over every member id, current user included, in the same order as the avatar grid.
        intent.putStringArrayListExtra("receiver_id_list", mReceiverIds);
        intent.putExtra("pinIsFromDetail", false);
        intent.putExtra("selfCheckFlag", 0);
        intent.putExtra("dis_enable_review", true);
        startActivityForResult(intent, Const.REQUEST_SELECT_RECEIPT);

    }

    private void showShareBottomDialog() {
        // 会议详情尚未加载
        if (mMeetingInfo == null) {
            return;
        }
        // The sharer's name comes from the cached staff info of the current user.
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        String startDt = TimeUtils.timeStamp2DateNormal(mMeetingInfo.getStartDt(), "MM月dd日 HH:mm");
        String endDt = TimeUtils.timeStamp2DateNormal(mMeetingInfo.getEndDt(), "MM月dd日 HH:mm");
        // One text built from sender name, subject, time range and room id is reused by all four
        // share targets.
        String content =
                String.format(getString(R.string.rcm_share_content_text), staffInfo.getName(), mMeetingInfo.getSubject(),
                        startDt + " - " + endDt, mMeetingInfo.getRoomId());
        BottomSheetDialog dialog = new BottomSheetDialog(mBaseActivity);
        View view = LayoutInflater.from(mBaseActivity).inflate(R.layout.rcm_layout_bottom_meeting_share, null);
        View send_view = view.findViewById(R.id.send_view);
        View wx_view = view.findViewById(R.id.wx_view);
        View copy_view = view.findViewById(R.id.copy_view);
        View qq_view = view.findViewById(R.id.qq_view);
        send_view.setOnClickListener(
                view1 -> {
                    dialog.dismiss();
                    TextMessage textMessage = TextMessage.obtain(content);
                    // Wraps the text as a private-conversation text message with no target id and
                    // hands it to the app's forward screen, flagged as a single forward.
                    Message model = Message.obtain(null,
                            Conversation.ConversationType.PRIVATE, textMessage);
                    Intent intent = new Intent();
                    intent.setPackage(getPackageName());
                    intent.setAction(Constants.ANDROID_MANIFEST_FORWARD);
                    intent.putExtra(SINGLE_FORWARD, true);
                    intent.putExtra(FORWARD_MESSAGE, model);
                    startActivity(intent);
                }
        );
        wx_view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The "wx" key is passed to ShareManager as is. The listener reports
                        // success, failure or cancellation with a toast, and does nothing on
                        // start.
                        ShareManager.shareText(mBaseActivity, "wx", content, new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                showToast(getString(R.string.rcm_share_success_text));
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                showToast(getString(R.string.rcm_share_fail_text));
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                showToast(getString(R.string.rcm_share_cancel));
                            }
                        });

                    }
                }
        );
        copy_view.setOnClickListener(
                view1 -> {
                    dialog.dismiss();
                    ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // A plain-text clip with no label, holding the same share text.
                    ClipData clipData = ClipData.newPlainText(null, content);
                    clip.setPrimaryClip(clipData);
                    ToastUtils.showLong(getString(R.string.rcm_has_copy_text));
                }
        );
        qq_view.setOnClickListener(
                view1 -> {
                    dialog.dismiss();
                    // Same flow as the "wx" entry, but with the "qq" key.
                    ShareManager.shareText(mBaseActivity, "qq", content, new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            showToast(getString(R.string.rcm_share_success_text));
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                            showToast(getString(R.string.rcm_share_fail_text));
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            showToast(getString(R.string.rcm_share_cancel));
                        }
                    });
                }
        );
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 事件响应方法
     * 刷新会议详情
     */
    public void onEventMainThread(Event.RefreshPageEvent event) {
        // Only the detail-refresh action is handled here; every other action is ignored.
        switch (event.action) {

            case Event.RefreshPageEvent.ACTION_MEETING_DETAIL:
                // 到后台取数据(刷新)
                mReceiverIds.clear();
                mMemberSelectedRecyclerView.removeAllViews();
                mMemberSelectedAdapter.setNewData(null);
                getPresenter().getMeetingDetailInfo(mMeetingRoomId);
                break;

            default:
                break;
        }
    }

    /**
     * 事件响应方法
     * 添加设备到列表
     */
    public void onEventMainThread(Event.DeviceAddEvent event) {

        DeviceInfo deviceInfo = event.deviceInfo;
        // Appends the device carried by the event to the end of the list, without reloading the
        // details.
        mDevicesAdapter.addData(deviceInfo);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the add-device row, the join button, the member count text and both
        // action-bar buttons, and tells them apart by view id.
        int id = v.getId();
        if (id == R.id.add_devices_layout) {
            Intent intent = new Intent(mBaseActivity, DeviceAddActivity.class);
            intent.putExtra("meeting_room_id", mMeetingRoomId);
            startActivity(intent);
        } else if (id == R.id.timely_meeting_action) {
            // 加入会议
            Intent intentJoin = new Intent(mBaseActivity, MeetingJoinActivity.class);
            intentJoin.putExtra("meeting_room_id", mMeetingRoomId);
            startActivity(intentJoin);
        } else if (id == R.id.has_selected_member) {
            gotoMemberListActivity();
        } else if (id == R.id.rcm_right_action_one) {
            // 分享按钮
            showShareBottomDialog();
        } else if (id == R.id.rcm_right_action_two) {
            // 更多按钮
            showBottomSelectorDialog();
        }
    }
}
