/*
 * Lets the current user start a meeting at once by collecting a subject, invitees, and group,
 * camera and microphone choices into an OrderMeetingRequest and the shared mReceiverIds list.
 * Invitees appear as avatar tiles in a seven-column grid fed to MemberSelectedAdapter. Add and
 * remove tiles open the member selection and member list screens, whose results come back through
 * onActivityResult into setReceiverLayoutView. The reserve button checks runtime permissions and
 * posts the immediate conference. joinMeeting then joins the RTC room, starts local capture,
 * registers the join with the server and hands over to MeetingCenterActivity.
 * createMyselfImageView appends the current user to mReceiverIds as a side effect, so every
 * rebuild clears the list before calling it.
 */
package com.syratix.ecim.meeting.ui.immediate;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.rce.base.BaseApp;
import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.base.ui.BaseBarActivity;
import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.base.ui.widget.EasicStateButton;
import cn.rongcloud.rce.base.ui.widget.SwitchButton;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.blankj.utilcode.util.ToastUtils;
import com.syratix.ecim.meeting.Const;
import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.api.MeetingTask;
import com.syratix.ecim.meeting.api.model.ConferenceReserveResult;
import com.syratix.ecim.meeting.api.model.JoinMeetingResult;
import com.syratix.ecim.meeting.api.model.OrderMeetingRequest;
import com.syratix.ecim.meeting.api.model.ResultCallback;
import com.syratix.ecim.meeting.model.Event;
import com.syratix.ecim.meeting.model.RoomControlInfo;
import com.syratix.ecim.meeting.rtc.RtcManager;
import com.syratix.ecim.meeting.ui.assist.MeetingViewModel;
import com.syratix.ecim.meeting.ui.controller.MeetingCenterActivity;
import com.syratix.ecim.meeting.ui.order.MemberSelectedAdapter;
import com.syratix.ecim.meeting.ui.view.RcmRtcVideoView;
import com.syratix.ecim.meeting.ui.view.VideoViewManager;
import com.syratix.ecim.meeting.utils.LogUtils;

import io.rong.eventbus.EventBus;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the click listener for the member-count label and the reserve button, and tells them
 * apart by view id in onClick.
 */
public class MeetingImmediateActivity extends BaseBarActivity implements View.OnClickListener {
    /**
     * 添加或减少群成员的招待集合
     */
    public final static int INTENT_FLAG_FOR_PIN_RECEIVER_LIST = 1;

    public static final int MEETING_TIME_MAX_DIFF = 24;
    /**
     * afterTextChanged compares against this with >=, so a subject of 16 or more characters is
     * never stored. For example, typing a 16th character leaves the request holding the earlier
     * 15-character text.
     */
    private static final int MEETING_SUBJECT_MAX_LENGTH = 16;
    private static final int MEETING_REMARK_MAX_LENGTH = 500;
    /**
     * Working copy of the form: the compere, the subject, the create-group, camera and microphone
     * flags, and the room id once the server returns one. meetingOrder and joinMeeting read the
     * subject and flags from here rather than from the views.
     */
    OrderMeetingRequest mOrderMeetingRequest;
    private SwitchButton mCreateGroup;
    private SwitchButton mCameraEnable;
    private SwitchButton mMicrophoneEnable;
    private EasicStateButton mReverseButton;
    private EditText mSubjectEditView;
    private TextView mHasSelectedText;
    private RecyclerView mMemberSelectedRecyclerView;
    private MemberSelectedAdapter mMemberSelectedAdapter;
    /**
     * User ids of everyone in the meeting, with the current user included through
     * createMyselfImageView. It is sent with the conference request and passed to both member
     * screens, so its order and contents must match the tiles.
     */
    private ArrayList<String> mReceiverIds;
    /**
     * Wraps the member grid. Its height is capped once the member count grows past 14.
     */
    private NestedScrollView mMemberSelectedScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcm_activity_meeting_immediate);
        // Both objects must exist before the init calls below, because those calls write into
        // them.
        mReceiverIds = new ArrayList<>();
        mOrderMeetingRequest = new OrderMeetingRequest();
        mCreateGroup = findViewById(R.id.create_switch_button);
        mHasSelectedText = findViewById(R.id.has_selected_member);
        mReverseButton = findViewById(R.id.reserve_meeting_action);
        mSubjectEditView = findViewById(R.id.meeting_subject_edit_text);
        mMemberSelectedScrollView = findViewById(R.id.member_selected_scrollview);
        mHasSelectedText.setOnClickListener(this);
        mMicrophoneEnable = findViewById(R.id.create_microphone_button);
        mCameraEnable = findViewById(R.id.create_camera_button);
        // initMemberSelectRecyclerView fills the subject field before initEditText attaches the
        // watcher, so that first text never reaches the watcher. This is why the subject is also
        // set directly on the request. initReserveButton runs last so it sees the filled-in
        // subject.
        initMemberSelectRecyclerView();
        initEditText();
        initCreateGroupButton();
        initReserveButton();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setMiddleTitle(getString(R.string.rcm_meeting_immediate_title));
        // Hides the action bar's option image.
        actionBar.getOptionImage().setVisibility(View.GONE);
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        // No presenter is bound, and the screen calls the task singletons directly.
        return null;
    }

    /**
     * Makes the current user the compere and shows a count of 1. It also puts a default subject
     * built from the user's name into both the field and the request. The grid starts as the add
     * tile followed by the self tile, and building the self tile seeds mReceiverIds with the
     * current user.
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
        // Seven columns, matching the divide-by-seven spacing in getLayoutParams.
        mMemberSelectedRecyclerView.setLayoutManager(new GridLayoutManager(this, 7, GridLayoutManager.VERTICAL, false));
        List<AsyncImageView> imageViewList = new ArrayList<>();
        imageViewList.add(createAddImageView());
        imageViewList.add(createMyselfImageView());
        mMemberSelectedAdapter.setNewData(imageViewList);
    }

    private void initEditText() {
        mSubjectEditView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on every edit, so a blank or whitespace-only subject disables the
                // reserve button.
                mReverseButton.setEnabled(isInputValid());
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() >= MEETING_SUBJECT_MAX_LENGTH) {
                    ToastUtils.showLong(getString(R.string.rcm_meeting_subject_length_limit));
                    // Returning here keeps the previous subject in the request, even though the
                    // field shows the longer text.
                    return;
                }
                mOrderMeetingRequest.setSubject(s.toString());
            }
        });
    }

    /**
     * Sets the request's defaults to match each switch before any listener runs. Calling
     * setChecked before attaching a listener does not update the request, so the request is set
     * explicitly.
     */
    private void initCreateGroupButton() {
        mOrderMeetingRequest.setCreateGroup(false);
        mCreateGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning it on is accepted only when mReceiverIds holds more than two ids, the
                // current user included, so a group needs at least two other members. Otherwise the
                // switch is flipped back.
                if (!isChecked || mReceiverIds.size() > 2) {
                    mOrderMeetingRequest.setCreateGroup(isChecked);
                } else {
                    // Setting the value !isChecked here is always false, because this branch is
                    // reached only when isChecked is true.
                    mCreateGroup.setChecked(!isChecked);
                    ToastUtils.showLong(getString(R.string.rcm_meeting_create_group_limit));
                }
            }
        });
        // Camera starts off and microphone starts on. These values are later passed to the join
        // call and to RoomControlInfo.
        mCameraEnable.setChecked(false);
        mOrderMeetingRequest.setCameraEnable(false);
        mCameraEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOrderMeetingRequest.setCameraEnable(isChecked);
            }
        });

        mMicrophoneEnable.setChecked(true);
        mOrderMeetingRequest.setMicrophoneEnable(true);
        mMicrophoneEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOrderMeetingRequest.setMicrophoneEnable(isChecked);
            }
        });
    }

    private void initReserveButton() {
        // The text watcher only reacts to changes, so the initial enabled state is computed here
        // once.
        mReverseButton.setEnabled(isInputValid());
        mReverseButton.setOnClickListener(this);
    }

    /**
     * bUser false handles the member list result. The returned contacts replace the whole
     * selection, and ids and tiles are rebuilt from scratch. bUser true handles the add-member
     * result. The returned contacts are appended to the existing tiles and ids. Either way the
     * tiles run add, minus (only once others exist), self, then contacts.
     */
    private void setReceiverLayoutView(Intent intent, boolean bUser) {
        ArrayList<StaffInfo> selectedContacts = intent.getParcelableArrayListExtra("selectedContacts");
        // The contact order is reversed unless the returned intent's flags equal
        // INTENT_FLAG_FOR_PIN_RECEIVER_LIST. This changes only the display and id order.
        if (intent.getFlags() != INTENT_FLAG_FOR_PIN_RECEIVER_LIST) {
            Collections.reverse(selectedContacts);
        }
        if (!bUser) {
            String myUid = IMTask.IMKitApi.getCurrentUserId();
            StaffInfo staffInfo = null;
            // The current user may come back in the list. Only the first entry with a matching id
            // is removed, because createMyselfImageView adds the self tile and id separately and
            // keeping it here would duplicate both.
            for (StaffInfo staffInfo1 : selectedContacts) {
                if (staffInfo1.getUserId().equals(myUid)) {
                    staffInfo = staffInfo1;
                    break;
                }
            }
            if (staffInfo != null) {
                selectedContacts.remove(staffInfo);
            }
            // Cleared before createMyselfImageView runs below, so the list ends as the current
            // user followed by each remaining contact.
            mReceiverIds.clear();
            if (selectedContacts.size() > 0) {
                List<AsyncImageView> imageViewList = new ArrayList<>();
                imageViewList.add(createAddImageView());
                imageViewList.add(createMinusImageView());
                imageViewList.add(createMyselfImageView());
                for (StaffInfo info : selectedContacts) {
                    AsyncImageView vg = new AsyncImageView(mBaseActivity);
                    vg.setCornerRadius(4);
                    vg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    vg.setLayoutParams(getLayoutParams());
                    String url = info.getPortraitUrl();
                    if (TextUtils.isEmpty(url)) {
                        vg.setAvatar(info.getUserId(), info.getName(), R.drawable.rc_default_portrait);
                    } else {
                        vg.setAvatar(url, R.drawable.rc_default_portrait);
                    }
                    imageViewList.add(vg);
                    mReceiverIds.add(info.getUserId());
                }
                // More than 14 contacts caps the scroll view at three 36dp rows plus two 16dp gaps
                // (3×36 + 2×16 = 140dp before conversion), and further rows scroll inside it.
                if (selectedContacts.size() > 14) {
                    int number = (int) getResources().getDimension(R.dimen.dp_36) * 3 + (int) getResources().getDimension(R.dimen.dp_16) * 2;
                    ViewGroup.LayoutParams layoutParams = mMemberSelectedScrollView.getLayoutParams();
                    layoutParams.height = number;
                    mMemberSelectedScrollView.setLayoutParams(layoutParams);
                }
                mMemberSelectedRecyclerView.removeAllViews();
                // The adapter is emptied before the new tile list is set, and the old child views
                // are removed first.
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
            // The count is the remaining contacts plus one for the current user. For example, 3
            // returned contacts with self removed gives 2 + 1 = 3.
            mHasSelectedText.setText(String.format(getResources().getString(R.string.rcm_meeting_joined_number), selectedContacts.size() + 1));
            // mReceiverIds includes the current user, so two or fewer means at most one other
            // member. That falls below the create-group listener's rule, so the switch is turned
            // off.
            if (mReceiverIds.size() <= 2) {
                mCreateGroup.setChecked(false);
            }
        } else {
            List<AsyncImageView> existView = mMemberSelectedAdapter.getData();
            List<AsyncImageView> imageViewList = new ArrayList<>();
            // Two tiles means only add and self are shown, so no one else was invited yet. The
            // grid and ids restart with add, minus and self, so the minus tile appears now that
            // others are being added.
            if (existView.size() == 2) {
                mMemberSelectedRecyclerView.removeAllViews();
                mMemberSelectedAdapter.setNewData(null);
                mReceiverIds.clear();
                imageViewList.add(createAddImageView());
                imageViewList.add(createMinusImageView());
                imageViewList.add(createMyselfImageView());
            }
            for (StaffInfo info : selectedContacts) {
                AsyncImageView vg = new AsyncImageView(mBaseActivity);
                vg.setCornerRadius(4);
                vg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                vg.setLayoutParams(getLayoutParams());
                String url = info.getPortraitUrl();
                if (TextUtils.isEmpty(url)) {
                    vg.setAvatar(info.getUserId(), info.getName(), R.drawable.rc_default_portrait);
                } else {
                    vg.setAvatar(url, R.drawable.rc_default_portrait);
                }
                imageViewList.add(vg);
                mReceiverIds.add(info.getUserId());
            }
            // This uses the same 14-tile threshold and the same three-row height as the replace
            // branch, applied to the existing tiles plus the newly built ones.
            if (existView.size() + imageViewList.size() > 14) {
                int number = (int) getResources().getDimension(R.dimen.dp_36) * 3 + (int) getResources().getDimension(R.dimen.dp_16) * 2;
                ViewGroup.LayoutParams layoutParams = mMemberSelectedScrollView.getLayoutParams();
                layoutParams.height = number;
                mMemberSelectedScrollView.setLayoutParams(layoutParams);
            }
            mMemberSelectedAdapter.addData(imageViewList);
            // The add and minus tiles are not members, so the count is the tile total minus 2. For
            // example, add, minus, self and two contacts make 5 tiles, which shows 3.
            mHasSelectedText.setText(String.format(getResources().getString(R.string.rcm_meeting_joined_number), mMemberSelectedAdapter.getData().size() - 2));
        }
    }

    /**
     * Builds the current user's avatar tile and also appends that user's id to mReceiverIds. Every
     * caller clears or starts a fresh list first, so the id is not added twice.
     */
    private AsyncImageView createMyselfImageView() {
        AsyncImageView vg = new AsyncImageView(mBaseActivity);
        vg.setCornerRadius(4);
        vg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        vg.setLayoutParams(getLayoutParams());
        StaffInfo info = CacheTask.getInstance().getMyStaffInfo();
        // With no portrait URL, the avatar is drawn from the user id and name. The default
        // portrait serves as the placeholder in both cases.
        if (TextUtils.isEmpty(info.getPortraitUrl())) {
            vg.setAvatar(info.getUserId(), info.getName(), R.drawable.rc_default_portrait);
        } else {
            vg.setAvatar(info.getPortraitUrl(), R.drawable.rc_default_portrait);
        }
        mReceiverIds.add(info.getUserId());
        return vg;
    }

    /**
     * Tile that opens member selection. Its result arrives with request code
     * PIN_ADD_MEMBER_SELECT.
     */
    private AsyncImageView createAddImageView() {
        AsyncImageView vg = new AsyncImageView(mBaseActivity);
        vg.setLayoutParams(getLayoutParams());
        vg.setImageResource(R.drawable.rcm_add_member);
        vg.setOnClickListener(view -> gotoMemberSelectActivity());
        return vg;
    }

    /**
     * Tile that opens the member list with adding turned off. Its result replaces the selection
     * through REQUEST_SELECT_RECEIPT.
     */
    private AsyncImageView createMinusImageView() {
        AsyncImageView vg = new AsyncImageView(mBaseActivity);
        vg.setLayoutParams(getLayoutParams());
        vg.setImageResource(R.drawable.rcm_delete_member);
        vg.setOnClickListener(view -> gotoMemberListActivity(true));
        return vg;
    }

    /**
     * Square tiles of dp_36. The left margin spreads seven tiles across the screen minus dp_14 on
     * each side. For example, at a 1080px width with dp_14 = 42px and dp_36 = 108px: (1080 − 84) /
     * 7 = 142 (integer division), and 142 − 108 = 34px.
     */
    private LinearLayout.LayoutParams getLayoutParams() {
        int viewLength = (int) getResources().getDimension(R.dimen.dp_36);
        int layoutMargin = (int) getResources().getDimension(R.dimen.dp_14);
        int intervalDis = (RongUtils.getScreenWidth() - layoutMargin * 2) / 7 - viewLength;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewLength, viewLength);
        layoutParams.setMargins(intervalDis, 0, 0, 0);
        return layoutParams;
    }

    /**
     * Resolved by action within this package. The ids already chosen go in as uncheckableIds, and
     * the selection limit comes from Const.getMaxSelectCount().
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
     * The current ids go in as receiver_id_list. The minus tile passes true and the count label
     * passes false, so only the label allows adding contacts from that screen.
     */
    private void gotoMemberListActivity(boolean disable_add_contacts) {
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction(getPackageName() + Constants.ANDROID_MANIFEST_MEMBER_LIST);
        intent.putStringArrayListExtra("receiver_id_list", mReceiverIds);
        intent.putExtra("pinIsFromDetail", false);
        intent.putExtra("selfCheckFlag", 0);
        intent.putExtra("dis_enable_add_contacts", disable_add_contacts);
        startActivityForResult(intent, Const.REQUEST_SELECT_RECEIPT);
    }

    private boolean isInputValid() {
        // Trimmed first, so a subject made only of spaces counts as empty.
        return !TextUtils.isEmpty(mSubjectEditView.getText().toString().trim());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code maps to one mode of setReceiverLayoutView. Cancelled results and null
        // data are ignored.
        if (requestCode == Const.REQUEST_SELECT_RECEIPT) {
            if (resultCode == RESULT_OK && data != null) {
                setReceiverLayoutView(data, false);
            }
        } else if (requestCode == Const.PIN_ADD_MEMBER_SELECT) {
            if (resultCode == RESULT_OK && data != null) {
                setReceiverLayoutView(data, true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.has_selected_member) {
            gotoMemberListActivity(false);
        } else if (id == R.id.reserve_meeting_action) {
            // If any permission is missing, a request is started instead.
            // onRequestPermissionsResult then calls meetingOrder once everything is granted.
            if (checkPermissions()) {
                meetingOrder();
            }
        }
    }

    /**
     * Shows a loading state that joinMeeting's paths hide later. The subject sent is the request's
     * stored value, which can lag the text field after the length limit is hit. On success the
     * returned room id is saved, the join starts, and a home-page refresh event is posted.
     */
    private void meetingOrder() {
        showLoading(getString(R.string.rcm_meeting_immediate_loading));
        MeetingTask.getInstance().postConferenceImmediate(mOrderMeetingRequest.getSubject(), "", mReceiverIds, mOrderMeetingRequest.isCreateGroup(), new SimpleResultCallback<ConferenceReserveResult>() {

            @Override
            public void onSuccessOnUiThread(ConferenceReserveResult conferenceImmediateResult) {
                mOrderMeetingRequest.setRoomId(conferenceImmediateResult.getRoomId());
                joinMeeting(conferenceImmediateResult.getRoomId());
                EventBus.getDefault().post(new Event.RefreshPageEvent(Event.RefreshPageEvent.ACTION_MEETING_HOME));
            }

            @Override
            public void onFailOnUiThread(RceErrorCode error) {
                super.onFailOnUiThread(error);
                hideLoading();
                ToastUtils.showLong(getString(R.string.rcm_meeting_immediate_fail));
            }
        });
    }

    /**
     * Collects every entry of Const.MEETING_PERMISSIONS that is not yet granted and requests all
     * of them in one call with the code MEETING_PERMISSIONS_PERM. It returns true only when none
     * are missing.
     */
    private boolean checkPermissions() {
        List<String> permissionsToBeGranted = new ArrayList<>();

        for (String permission : Const.MEETING_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsToBeGranted.add(permission);
            }
        }
        if (permissionsToBeGranted.size() == 0) {
            return true;
        } else {
            String[] array = new String[permissionsToBeGranted.size()];
            array = permissionsToBeGranted.toArray(array);

            ActivityCompat.requestPermissions(
                    this,
                    array,
                    Const.MEETING_PERMISSIONS_PERM
            );
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Other request codes are ignored, and so is an empty result array, which the platform
        // returns when the request is interrupted.
        if (requestCode != Const.MEETING_PERMISSIONS_PERM || grantResults.length <= 0) return;

        boolean granted = true;
        // The meeting is ordered only if every requested permission was granted. A single denial
        // means nothing happens.
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }

        if (granted) {
            meetingOrder();
        }
    }

    /**
     * Stops early if the view model already reports a meeting. Otherwise it sets the video
     * resolution and joins the RTC room. It then starts local capture into this user's video view
     * and registers the join with the server. Only after that does it mark the view model as in a
     * meeting and open the meeting screen.
     */
    private void joinMeeting(String roomId) {
        if (MeetingViewModel.getInstance().isInMeeting()) {
            hideLoading();
            showToast(getString(R.string.rcm_in_meeting));
            return;
        }

        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        RtcManager.getInstance().setVideoResolution();
        RtcManager.getInstance().joinRtcRoom(roomId, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d(TAG, "join room success --- " + s);
                // The view creation and the capture start are moved onto the main thread.
                runOnMainThread(() -> {
                    // Makes sure a video view exists for this user before it is looked up and
                    // handed to startRtcChat.
                    createVideoView(staffInfo.getUserId());
                    RcmRtcVideoView videoView = VideoViewManager.getInstance().get(staffInfo.getUserId());

                    MeetingViewModel.getInstance().startRtcChat(videoView, new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            // Uses the room id s reported by the RTC join, and the camera and
                            // microphone choices made on this screen.
                            MeetingTask.getInstance().postJoinMeeting(
                                    s,
                                    staffInfo.getUserId(),
                                    staffInfo.getName(),
                                    mOrderMeetingRequest.isCameraEnable(),
                                    mOrderMeetingRequest.isMicrophoneEnable(),
                                    new SimpleResultCallback<JoinMeetingResult>() {
                                        @Override
                                        public void onSuccessOnUiThread(JoinMeetingResult joinMeetingResult) {
                                            runOnMainThread(() -> {
                                                hideLoading();
                                                // The control info is built from the microphone and
                                                // camera choices, so the meeting screen starts in
                                                // the states chosen here.
                                                joinMeetingResult.setRoomControlInfo(new RoomControlInfo(
                                                        mOrderMeetingRequest.isMicrophoneEnable(),
                                                        true,
                                                        mOrderMeetingRequest.isCameraEnable(),
                                                        true
                                                ));

                                                // This flag makes later joinMeeting calls stop at
                                                // the guard above. The view model is filled with the
                                                // join result before the meeting screen opens.
                                                MeetingViewModel.getInstance().setInMeeting(true);
                                                MeetingViewModel.getInstance().setInitData(joinMeetingResult);
                                                MeetingViewModel.getInstance().init(joinMeetingResult);

                                                Intent intent = new Intent(MeetingImmediateActivity.this, MeetingCenterActivity.class);
                                                startActivity(intent);
                                                // Finished so that going back from the meeting
                                                // screen does not return to this form.
                                                finish();
                                            });
                                        }

                                        @Override
                                        public void onFailOnUiThread(RceErrorCode error) {
                                            super.onFailOnUiThread(error);
                                            hideLoading();
                                            // The RTC room is left when the server join fails, so
                                            // the client is not left in the room without a
                                            // server-side join.
                                            RtcManager.getInstance().quitRtcRoom(s, null);
                                        }
                                    }
                            );
                        }

                        @Override
                        public void onFail(int i) {
                            hideLoading();
                            // Capture failed after the RTC join, so the room is left here too.
                            RtcManager.getInstance().quitRtcRoom(s, null);
                            showToast(getString(R.string.rcm_join_meeting_fail));
                        }
                    });
                });
            }

            @Override
            public void onFail(int i) {
                LogUtils.d(TAG, "join room fail --- " + i);
                hideLoading();
                // The RTC join itself failed, so there is no room to leave. Only the loading state
                // is cleared.
                showToast(getString(R.string.rcm_join_meeting_fail));
            }
        });
    }

    /**
     * Keeps one video view per staff id in VideoViewManager and reuses an existing one. New views
     * use BaseApp.getInstance() as their context instead of this activity, which finishes once the
     * meeting screen opens.
     */
    public void createVideoView(String staffId) {
        if (!VideoViewManager.getInstance().containsKey(staffId)) {
            RcmRtcVideoView view = new RcmRtcVideoView(BaseApp.getInstance());
            VideoViewManager.getInstance().put(staffId, view);
        }
    }
}
