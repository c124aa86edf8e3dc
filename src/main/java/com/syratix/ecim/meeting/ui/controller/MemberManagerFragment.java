/*
 * Shows a meeting's member list with admin controls for each member's microphone and camera, role
 * changes, removal, muting everyone, locking the meeting and adding members. The shared
 * MeetingViewModel feeds it through observers: member info sets the adapter's own member and shows
 * or hides the bottom bar, the room id becomes mMeetingId, the member list is reordered and cached
 * for search, and the lock status drives the lock icon and label. User actions go through a
 * confirmation prompt and a loading indicator before calling MeetingTask or the view model.
 * Nothing here redraws rows after a call; fresh state arrives only through the observers. For
 * admins a chain of three guide overlays runs, each started from the previous one's click
 * listener.
 */
package com.syratix.ecim.meeting.ui.controller;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.base.assist.DividerItemDecoration;
import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.base.ui.base.fragment.BaseFragment;
import cn.rongcloud.rce.base.ui.widget.CustomDialog;
import cn.rongcloud.rce.base.ui.widget.guide.GuideView;
import cn.rongcloud.rce.base.utils.LogicUtils;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.syratix.ecim.meeting.Const;
import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.api.MeetingTask;
import com.syratix.ecim.meeting.model.MeetingLockStatus;
import com.syratix.ecim.meeting.model.Member;
import com.syratix.ecim.meeting.model.MemberInfo;
import com.syratix.ecim.meeting.model.Role;
import com.syratix.ecim.meeting.ui.assist.MeetingViewModel;
import com.syratix.ecim.meeting.ui.controller.adapter.MemberManagerAdapter;
import com.syratix.ecim.meeting.weight.BottomImageSelectorDialog;
import com.syratix.ecim.meeting.weight.BottomImageSelectorDialog.BottomSelector;
import com.umeng.socialize.utils.ContextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议成员管理
 */
public class MemberManagerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Builds the fragment with its float-box flag stored under "is_float_box", which bindView
     * reads back into mIsFromFloatBox.
     */
    public static MemberManagerFragment newInstance(boolean isFloatBox) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_float_box", isFloatBox);
        MemberManagerFragment memberManagerFragment = new MemberManagerFragment();
        memberManagerFragment.setArguments(bundle);
        memberManagerFragment.setTitle("");
        return memberManagerFragment;
    }

    /**
     * User ids of every member in the last sorted list, passed to the member picker as ids it
     * cannot select.
     */
    private ArrayList<String> mReceiverIds = new ArrayList<>();
    /**
     * Unfiltered, sorted copy of the member list; search filters always start from it, so typing
     * never narrows an already filtered list.
     */
    private List<Member> mMemberData = new ArrayList<>();
    private EditText mSearchEditText;
    private View mBottomOperateView;
    private RecyclerView mMemberListView;
    private MemberManagerAdapter mMemberManagerAdapter;
    /**
     * When true, the next lock-status update is skipped and the flag is cleared, so only the first
     * update after opening from the float box leaves the lock icon and label as they were.
     */
    private boolean mIsFromFloatBox = false;
    private MeetingViewModel mMeetingViewModel;
    /**
     * Latest own member info from the view model; the member-list observer uses its user id to put
     * the current user first.
     */
    private MemberInfo mMemberInfo;
    /**
     * Room id from the view model, used as the meeting id in every request this fragment sends.
     */
    private String mMeetingId;
    private ImageView mLockMeetingIcon;
    private TextView mLockMeetingText;

    /**
     * Targets of the fourth and fifth guide overlays, also wired to onClick in bindView.
     */
    private View mMemberForbiddenAction;
    private View mLockMemberAction;

    @Override
    public int setLayoutResource()
    {
        return R.layout.rcm_fragment_member_manager;
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        return null;
    }

    /**
     * Each time the page becomes visible to the user, it tries to start the guide chain.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            showGuideThree();
        }
    }


    /**
     * First guide in the chain, shown only to admins. It can run before bindView or before the
     * view model has member info, so each missing piece ends it silently.
     */
    public void showGuideThree() {
        if(mMeetingViewModel == null) return;
        MemberInfo memberInfo = mMeetingViewModel.getMemberInfo().getValue();
        if(memberInfo == null) return;
        Role role = memberInfo.getRole();
        if(role != Role.ADMIN) return;

        if(mMemberListView == null) {
            return;
        }

        // Posting waits until the list has laid out its rows; before that getChildCount is 0 and
        // no guide is shown.
        mMemberListView.post(() -> {

            if(mMemberListView.getChildCount() > 0) {
                // The first visible row is the one highlighted; its holder supplies the camera and
                // microphone views used as targets.
                View view = mMemberListView.getChildAt(0);
                if(view == null ||  mMemberListView.getChildViewHolder(view) == null) return;

                View customView = LayoutInflater.from(mBaseActivity).inflate(R.layout.rcm_guide_view_meeting_3, null);
                MemberManagerAdapter.MemberManagerHolder holder = (MemberManagerAdapter.MemberManagerHolder)mMemberListView.getChildViewHolder(view);
                GuideView dialog = new GuideView.Builder(mBaseActivity)
                        .addTargetView(holder.mCameraView).addTargetView(holder.mMicrophoneView)
                        .setCustomView(customView).setSpTag("MEETING_MANAGER_CM").setDebug(false)
                        .setHandlerClickEvent(true).setClickExit(true).setOnViewSetEvent((rectFs, customView1) -> {
                            if(rectFs != null && rectFs.size() > 0) {

                                // Targets were added camera first, then microphone, so index 1 is
                                // the microphone's rectangle.
                                RectF rectF = rectFs.get(1);
                                int top = (int)rectF.top;
                                // Right margin puts the text's right edge 20dp left of the
                                // microphone's left edge. Example: screen width 1080, rect left
                                // 900 and 20dp equal to 60px give a margin of 1080 - 900 + 60 =
                                // 240.
                                int right = ScreenUtils.getScreenWidth() - (int)rectF.left + SizeUtils.dp2px(20);
                                View text = customView1.findViewById(R.id.guide_text);
                                RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                textLayoutParams.setMargins(0, top, right, 0);
                                text.setLayoutParams(textLayoutParams);

                                View hand = customView1.findViewById(R.id.guide_hand);
                                // The hand starts 20dp right of the microphone's left edge and
                                // just below its bottom, so it points up at the icon.
                                int left = (int)rectF.left + SizeUtils.dp2px(20);
                                int bottom = (int)rectF.bottom;
                                RelativeLayout.LayoutParams handLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                handLayoutParams.setMargins(left, bottom, right, 0);
                                hand.setLayoutParams(handLayoutParams);
                            }
                    return customView1;
                }).setOnGuideClickListener(() -> {
                    // Clicking this guide starts the next one in the chain.
                    showGuideFour();
                }).build();
                dialog.show();
            }
        });
    }

    /**
     * Second guide in the chain, pointing at the mute-all action; it runs only if bindView has
     * already found that view.
     */
    public void showGuideFour() {
        if(mMemberForbiddenAction != null) {
            mMemberForbiddenAction.post(() -> {
                View customView = LayoutInflater.from(mBaseActivity).inflate(R.layout.rcm_guide_view_meeting_4, null);
                GuideView dialog = new GuideView.Builder(mBaseActivity).addTargetView(mMemberForbiddenAction)
                        .setCustomView(customView).setClickExit(true).setSpTag("MEETING_MANAGER_FORBIDDEN").setDebug(false)
                        .setHandlerClickEvent(true).setOnViewSetEvent((rectFs, customView1) -> {

                            // The custom view fills the overlay so its text can be placed against
                            // the bottom edge.
                            customView1.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                            RectF rectF = rectFs.get(0);
                            // Bottom margin places the text 30dp above the target's top. Example:
                            // screen height 1920, rect top 1700 and 30dp equal to 90px give 1920 -
                            // 1700 + 90 = 310.
                            int bottom = ScreenUtils.getScreenHeight() - (int)rectF.top + SizeUtils.dp2px(30);
                            View text = customView1.findViewById(R.id.guide_text);

                            // Reuses the text's existing params from the inflated layout, so they
                            // must be RelativeLayout params, and adds centering and bottom
                            // alignment to them.
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)text.getLayoutParams();
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            layoutParams.setMargins(0, 0, 0, bottom);
                            text.setLayoutParams(layoutParams);

                            return customView1;
                        }).setOnGuideClickListener(() -> {
                            // Clicking this guide moves on to the last one.
                            showGuideFive();
                        }).build();
                dialog.show();
            });
        }

    }

    /**
     * Last guide in the chain, pointing at the lock-meeting action. Its layout math matches
     * showGuideFour, and it has no click listener, so the chain ends here.
     */
    public void showGuideFive() {

        if(mLockMemberAction != null) {
            mLockMemberAction.post(() -> {
                View customView = LayoutInflater.from(mBaseActivity).inflate(R.layout.rcm_guide_view_meeting_5, null);
                GuideView dialog = new GuideView.Builder(mBaseActivity).addTargetView(mLockMemberAction)
                        .setCustomView(customView).setSpTag("MEETING_MANAGER_LOCK").setDebug(false).setClickExit(true)
                        .setOnViewSetEvent((rectFs, customView1) -> {
                            customView1.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            RectF rectF = rectFs.get(0);
                            // Same placement as the previous guide: text bottom 30dp above the
                            // lock action's top.
                            int bottom = ScreenUtils.getScreenHeight() - (int)rectF.top + SizeUtils.dp2px(30);
                            View text = customView1.findViewById(R.id.guide_text);

                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)text.getLayoutParams();
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            layoutParams.setMargins(0, 0, 0, bottom);
                            text.setLayoutParams(layoutParams);
                            return customView1;
                        }).build();
                dialog.show();
            });
        }
    }

    /**
     * Reads the float-box flag first and sets up the view model, then finds the views, builds the
     * adapter from the view model's current values and wires list clicks, action clicks and
     * search.
     */
    @Override
    public void bindView(View view)
    {
        //从悬浮框打开不需要进行刷新会议锁
        mIsFromFloatBox = getArguments().getBoolean("is_float_box", false);

        initViewModel();

        //顶部操作栏
        RelativeLayout top_bar = view.findViewById(R.id.top_bar);
        // The top bar's height is 48dp plus the status bar height, so its content sits below the
        // status bar.
        int height = SizeUtils.dp2px(48) + BarUtils.getStatusBarHeight();
        top_bar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        //底部按钮操作栏
        mBottomOperateView = view.findViewById(R.id.button_operate_layout);

        //搜索框
        mSearchEditText = view.findViewById(R.id.search_edit_text);

        //底部操作图标文字
        mLockMeetingIcon = view.findViewById(R.id.lock_meeting_icon);
        // The lock icon and label always show the action a tap will do, so a locked meeting shows
        // the unlock label.
        mLockMeetingText = view.findViewById(R.id.lock_meeting_text);

        mMemberListView = view.findViewById(R.id.member_list_view);

        mMemberForbiddenAction = view.findViewById(R.id.all_member_forbidden_action);
        mLockMemberAction = view.findViewById(R.id.lock_meeting_action);

        //成员列表
        mMemberListView.setLayoutManager(new LinearLayoutManager(mBaseActivity));
        // Rows are split by a vertical divider drawable.
        mMemberListView.addItemDecoration(new DividerItemDecoration(mBaseActivity, LinearLayoutManager.VERTICAL, R.drawable.base_recycle_item_divider_1));

        // The adapter starts from the current member list and own member info; later changes come
        // through the observers in initViewModel.
        mMemberManagerAdapter = new MemberManagerAdapter(mMeetingViewModel.getMemberList().getValue(), mMeetingViewModel.getMemberInfo().getValue());
        mMemberListView.setAdapter(mMemberManagerAdapter);

        // Row clicks are told apart by the id of the view clicked inside the row.
        mMemberManagerAdapter.setOnItemClickListener((viewId, member) -> {

            //麦克
            if(viewId == R.id.microphone_view) {
                // Sends the opposite of the member's current microphone state, so one tap turns it
                // on or off.
                deviceControlMic(mMeetingId, member.getUserId(), !member.isMicrophone());
            }

            //视频
            else if(viewId == R.id.camera_view) {
                // Same toggle for the camera, based on the member's current camera state.
                deviceControlCamera(mMeetingId, member.getUserId(), !member.isCamera());
            }

            //操作
            else if(viewId == R.id.option_view) {
                // The options button opens the role and removal menu for that member.
                showOptionBottomSelectorDialog(member);
            }
        });

        view.findViewById(R.id.add_member_action).setOnClickListener(this);
        view.findViewById(R.id.all_member_forbidden_action).setOnClickListener(this);
        view.findViewById(R.id.lock_meeting_action).setOnClickListener(this);
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // On every edit the list is filtered again from mMemberData and fully redrawn.
                mMemberManagerAdapter.setMemberList(filterMemberByKeyword(s.toString()));
                mMemberManagerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Registers all view model observers with this fragment as owner; each observer's UI work runs
     * through runOnMainThread.
     */
    private void initViewModel() {
        mMeetingViewModel = MeetingViewModel.getInstance();

        // The first member-info observer stores the info for the sorting code and gives it to the
        // adapter, which gets it as its own member.
        mMeetingViewModel.getMemberInfo().observer(this, new Observer<MemberInfo>() {
            @Override
            public void onChanged(MemberInfo memberInfo) {
                mMemberInfo = memberInfo;
                mMemberManagerAdapter.setOwnMember(memberInfo);
            }
        });
        // Keeps mMeetingId in step with the room id, so requests use the current room.
        mMeetingViewModel.getRoomId().observer(this, new Observer<String>() {
            @Override
            public void onChanged(String roomId) {
                mMeetingId = roomId;
            }
        });
        // The second member-info observer redraws the rows and shows the bottom bar only for
        // admins.
        mMeetingViewModel.getMemberInfo().observer(this, memberInfo -> runOnMainThread(() -> {
            mMemberManagerAdapter.notifyDataSetChanged();
            if (memberInfo.getRole() == Role.ADMIN) {
                mBottomOperateView.setVisibility(View.VISIBLE);
            } else {
                mBottomOperateView.setVisibility(View.GONE);
            }

        }));

        // Reorders the incoming list: the current user goes to index 0; an admin is inserted at
        // index 1 when the list already has more than one entry, otherwise appended; a speaker is
        // inserted at index 2 when it has more than two, otherwise appended; participants are
        // appended; any other role is left out. Example: P1, me, A(admin), S(speaker) gives [P1],
        // then [me, P1], then [me, A, P1], then [me, A, S, P1].
        mMeetingViewModel.getMemberList().observer(this, members -> {
            runOnMainThread(() -> {
                List<Member> sort = new ArrayList<>();

                for(Member member : members) {
                    // Compares against mMemberInfo, so it relies on the member-info observer
                    // having stored a value first.
                    if(member.getUserId().equals(mMemberInfo.getUserId())) {
                        sort.add(0, member);
                    }
                    else {
                        if(member.getRole() == Role.ADMIN) {
                            if(sort.size() > 1) {
                                sort.add(1, member);
                                continue;
                            }

                            sort.add(member);
                            continue;
                        }

                        else if(member.getRole() == Role.SPEAKER) {
                            if(sort.size() > 2) {
                                sort.add(2, member);
                                continue;
                            }

                            sort.add(member);
                            continue;
                        }

                        else if(member.getRole() == Role.PARTICIPANT) {
                            sort.add(member);
                        }
                    }
                }

                //设置可选人员
                mReceiverIds.clear();
                for(Member member : sort) {
                    mReceiverIds.add(member.getUserId());
                }

                // Stores the sorted list for search and then shows it in full, so any search text
                // typed earlier is not applied to the new list.
                mMemberData.clear();
                mMemberData.addAll(sort);
                mMemberManagerAdapter.setMemberList(sort);
                mMemberManagerAdapter.notifyDataSetChanged();
            });
        });

        //锁会议
        mMeetingViewModel.getMeetingLockStatus().observer(this, new Observer<MeetingLockStatus>() {
            @Override
            public void onChanged(MeetingLockStatus meetingLockStatus) {
                // When opened from the float box, the first lock update is ignored and the flag
                // reset; every later update changes the icon and label.
                if(mIsFromFloatBox) {
                    //重置标志
                    mIsFromFloatBox = false;
                }
                else {
                    runOnMainThread(() -> {
                        // A null status changes nothing.
                        if(meetingLockStatus != null) {
                            boolean isLock = meetingLockStatus.isLockMeeting();
                            if(isLock) {
                                mLockMeetingIcon.setImageResource(R.drawable.rcm_ic_locked);
                                mLockMeetingText.setText(getString(R.string.rcm_un_lock_meeting));

                                // The success toast appears only when the status asks for it, so
                                // other lock updates change the icon quietly.
                                if (meetingLockStatus.isShowToast()) {
                                    showCenterToast(getString(R.string.rcm_meeting_lock_success_text));
                                }
                            }
                            else {
                                mLockMeetingIcon.setImageResource(R.drawable.rcm_ic_un_lock);
                                mLockMeetingText.setText(getString(R.string.rcm_lock_meeting));

                                if(meetingLockStatus.isShowToast()) {
                                    showCenterToast(getString(R.string.rcm_meeting_un_lock_success_text));
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 单个成员摄像头控制
     */
    private void deviceControlCamera(String roomId, String userId, boolean isEnable) {
        // Fast repeated taps are ignored, so one control request is sent per burst.
        if(LogicUtils.isFastClick()) {
            return;
        }
        if(this.mMeetingViewModel != null) {
            // Sends the camera request through the view model; success shows a toast for the
            // requested state, failure shows nothing and the row stays as it was until the member
            // list updates.
            this.mMeetingViewModel.deviceControlCamera(roomId, userId, isEnable, new Callback<GsonBaseInfo>() {
                @Override
                public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                    runOnMainThread(() -> {
                        if(isEnable) {
                            showCenterToast(getString(R.string.rcm_control_camera_invite_text));
                        }
                        else {
                            showCenterToast(getString(R.string.rcm_control_camera_close_text));
                        }
                    });
                }

                @Override
                public void onFail(RceErrorCode rceErrorCode) {
                }
            });
        }
    }

    /**
     * 单个成员麦克控制
     */
    private void deviceControlMic(String roomId, String userId, boolean isEnable) {
        // Same debounce as the camera control.
        if(LogicUtils.isFastClick()) {
            return;
        }
        if(this.mMeetingViewModel != null) {
            // Microphone counterpart of deviceControlCamera: success toasts for the requested
            // state, failure is silent.
            this.mMeetingViewModel.deviceControlMic(roomId, userId, isEnable, new Callback<GsonBaseInfo>() {
                @Override
                public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                    runOnMainThread(() -> {
                        if(isEnable) {
                            showCenterToast(getString(R.string.rcm_control_microphone_invite_text));
                        }
                        else {
                            showCenterToast(getString(R.string.rcm_control_microphone_close_text));
                        }
                    });
                }

                @Override
                public void onFail(RceErrorCode rceErrorCode) {
                }
            });
        }
    }

    /**
     * Opens a bottom menu of role and removal actions for one member, built after the dialog is
     * shown. The listener identifies the chosen item by its drawable resource id, so each id must
     * stay unique among the items.
     */
    private void showOptionBottomSelectorDialog(Member member) {

        if(LogicUtils.isFastClick()) {
            return;
        }
        //Set admin, set up speaker, delete member, cancel speaker
        BottomImageSelectorDialog dialog = new BottomImageSelectorDialog(mBaseActivity);
        dialog.show();
        dialog.setOnSelectorListener(bottomSelector -> {
            // Each branch closes the menu, asks for confirmation, shows loading and sends the
            // request; loading is hidden on both success and failure so the screen is never left
            // blocked.
            if(bottomSelector.getImage() == R.drawable.rcm_ic_set_admin) {
                dialog.dismiss();
                showPromptDialog(getString(R.string.rcm_transfer_admin_prompt_text), v -> {
                    showLoading(getString(R.string.rcm_loading_text));
                    // Admin transfer; the new roles reach the list only through the member-list
                    // and member-info observers.
                    MeetingTask.getInstance().postTransferAdmin(mMeetingId, member.getUserId(), new Callback<GsonBaseInfo>() {
                        @Override
                        public void onSuccess(GsonBaseInfo gsonBaseInfo)
                        {
                            runOnMainThread(() -> {
                                hideLoading();
                            });
                        }
                        @Override
                        public void onFail(RceErrorCode rceErrorCode) {
                            runOnMainThread(() -> {
                                hideLoading();
                            });
                        }
                    });
                });
            }

            else if(bottomSelector.getImage() == R.drawable.rcm_ic_set_speaker) {
                dialog.dismiss();
                showPromptDialog(getString(R.string.rcm_transfer_speaker_prompt_text), v -> {
                    showLoading(getString(R.string.rcm_loading_text));
                    // Promotes the member to speaker using the role's wire value.
                    MeetingTask.getInstance().postRoleChange(mMeetingId, member.getUserId(), Role.SPEAKER.getValue(), new Callback<GsonBaseInfo>() {
                        @Override
                        public void onSuccess(GsonBaseInfo gsonBaseInfo)
                        {
                            runOnMainThread(() -> {
                                hideLoading();
                            });
                        }
                        @Override
                        public void onFail(RceErrorCode rceErrorCode)
                        {
                            runOnMainThread(() -> {
                                hideLoading();
                            });
                        }
                    });
                });
            }

            else if(bottomSelector.getImage() == R.drawable.rcm_ic_delete_member) {
                dialog.dismiss();
                showPromptDialog(getString(R.string.rcm_kick_member_prompt_text), v -> {
                    showLoading(getString(R.string.rcm_loading_text));
                    MeetingTask.getInstance().postKickMember(mMeetingId, member.getUserId(), new Callback<GsonBaseInfo>() {
                        @Override
                        public void onSuccess(GsonBaseInfo gsonBaseInfo)
                        {
                            runOnMainThread(() -> {
                                hideLoading();
                                // Only removal confirms success with a toast, and that toast names
                                // the removed member.
                                showCenterToast(String.format(getString(R.string.rcm_kick_member_success_text), member.getName()));
                            });
                        }
                        @Override
                        public void onFail(RceErrorCode rceErrorCode) {
                            runOnMainThread(() -> {
                                hideLoading();
                            });
                        }
                    });
                });
            }
            else if(bottomSelector.getImage() == R.drawable.rcm_ic_cancel_speaker) {
                dialog.dismiss();
                showPromptDialog(getString(R.string.rcm_cancel_speaker_prompt_text), v -> {
                    showLoading(getString(R.string.rcm_loading_text));
                    // Cancelling a speaker sets the member back to participant.
                    MeetingTask.getInstance().postRoleChange(mMeetingId, member.getUserId(), Role.PARTICIPANT.getValue(), new Callback<GsonBaseInfo>() {
                        @Override
                        public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                            runOnMainThread(() -> {
                                hideLoading();
                            });
                        }
                        @Override
                        public void onFail(RceErrorCode rceErrorCode) {
                            runOnMainThread(() -> {
                                hideLoading();
                            });
                        }
                    });
                });
            }
        });

        BottomSelector setAdminSelector = new BottomSelector(R.drawable.rcm_ic_set_admin, getString(R.string.rcm_set_admin));
        BottomSelector updateSpeakerSelector;
        // The speaker item toggles: a speaker gets "cancel speaker", any other role gets "set
        // speaker".
        if(member.getRole() == Role.SPEAKER) {
            updateSpeakerSelector = new BottomSelector(R.drawable.rcm_ic_cancel_speaker, getString(R.string.rcm_cancel_speaker));
        }
        else {
            updateSpeakerSelector = new BottomSelector(R.drawable.rcm_ic_set_speaker, getString(R.string.rcm_set_speaker));
        }

        BottomSelector deleteMemberSelector = new BottomSelector(R.drawable.rcm_ic_delete_member, getString(R.string.rcm_delete_member));

        List<BottomSelector> selectors = new ArrayList<>();
        // Members of type 1 get only the speaker toggle; all others also get set-admin and remove.
        if(member.getType() == 1) {
            selectors.add(updateSpeakerSelector);
        }
        else {
            selectors.add(setAdminSelector);
            selectors.add(updateSpeakerSelector);
            selectors.add(deleteMemberSelector);
        }
        dialog.setData(selectors);
    }

    /**
     * Two-button confirmation dialog: left cancels, right closes the dialog and then runs
     * confirmListener with the clicked view. Its text and buttons are filled in after show().
     */
    private void showPromptDialog(String message, View.OnClickListener confirmListener) {
        CustomDialog promptDialog = new CustomDialog(mBaseActivity, 2);
        promptDialog.show();
        promptDialog.mContent.setText(message);
        promptDialog.mButtonLeft.setText(getString(R.string.rcm_cancel));
        promptDialog.mButtonRight.setText(getString(R.string.rcm_confirm));
        promptDialog.mButtonLeft.setOnClickListener(v -> promptDialog.dismiss());
        promptDialog.mButtonRight.setOnClickListener(v -> {
            promptDialog.dismiss();
            confirmListener.onClick(v);
        });
    }

    /**
     * Returns a new list of cached members whose name contains the keyword, case-sensitive and in
     * sorted order. An empty keyword matches every member, so clearing the search shows the full
     * list again.
     */
    public List<Member> filterMemberByKeyword(String keyword) {
        List<Member> members = mMemberData;
        List<Member> filter = new ArrayList<>();
        for(Member member : members) {
            if(member.getName().contains(keyword)) {
                filter.add(member);
            }
        }
        return filter;
    }


    @Override
    public void onClick(View v) {

        // Handles the three bottom-bar and header actions registered in bindView.
        int id = v.getId();

        if(id == R.id.add_member_action) {
            gotoMemberSelectActivity();
        }

        else if(id == R.id.all_member_forbidden_action) {
            // Mute-all asks for confirmation first; only success shows a toast, and loading is
            // hidden either way.
            showPromptDialog(getString(R.string.rcm_device_mute_prompt_text), v1 -> {
                //DeviceMute roomId,
                showLoading(getString(R.string.rcm_loading_text));
                MeetingTask.getInstance().postDeviceMute(mMeetingId, new Callback<GsonBaseInfo>() {
                    @Override
                    public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                        runOnMainThread(() -> {
                            hideLoading();
                            showCenterToast(getString(R.string.rcm_device_mute_success_text));
                        });
                    }
                    @Override
                    public void onFail(RceErrorCode rceErrorCode) {
                        runOnMainThread(() -> {
                            hideLoading();
                        });
                    }
                });
            });
        }

        else if(id == R.id.lock_meeting_action) {
            // Reads the current lock state, so the prompt and the request both use the opposite of
            // what is shown; this needs the lock status to hold a value before the tap.
            boolean isLocked = mMeetingViewModel.getMeetingLockStatus().getValue().isLockMeeting();

            showPromptDialog(getString((isLocked ? R.string.rcm_meeting_un_lock_prompt_text : R.string.rcm_meeting_lock_prompt_text)), v1 -> {
                //PostRoomLock roomId, lockStatus
                showLoading(getString(R.string.rcm_loading_text));
                // Sends the new lock state; the icon and label change only when the lock-status
                // observer gets the update, as this callback just hides loading.
                MeetingTask.getInstance().postRoomLock(mMeetingId, !isLocked, new Callback<GsonBaseInfo>() {
                    @Override
                    public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                        runOnMainThread(() -> {
                            hideLoading();
                        });
                    }
                    @Override
                    public void onFail(RceErrorCode rceErrorCode) {
                        runOnMainThread(() -> {
                            hideLoading();
                        });
                    }
                });
            });
        }
    }

    /**
     * Opens the member picker by an implicit intent limited to this app's package, with the action
     * formed from the package name and a shared constant.
     */
    private void gotoMemberSelectActivity() {

        //跳转至成员选择界面
        String packageName = ContextUtil.getPackageName();
        Intent intent = new Intent();
        intent.setPackage(packageName);
        intent.setAction(packageName + Constants.ANDROID_MANIFEST_MEMBER_SELECTED);
        //排除已在会议中的成员
        intent.putExtra("uncheckableIds", mReceiverIds);
        intent.putExtra("selfCheckFlag", 0);
        intent.putExtra("from", Const.PIN_ADD_MEMBER_SELECT);
        // Started from the host activity, so the result goes to the activity's onActivityResult
        // under REQUEST_SELECT_RECEIPT, not to this fragment.
        this.getActivity().startActivityForResult(intent, Const.REQUEST_SELECT_RECEIPT);
    }
}
