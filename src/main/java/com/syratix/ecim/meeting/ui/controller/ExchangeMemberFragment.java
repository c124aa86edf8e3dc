/*
 * Shows a searchable list of meeting members and screen shares that can be swapped into a video
 * slot: picking an entry asks the MeetingViewModel to exchange it with the entry at
 * mExchangePosition, hides the page through ExchangePageListener and resets the search.
 * refreshVideoList rebuilds the list from the view model's member and screen lists, drops the
 * main-screen entry, the small-screen entries and the active speaker, then orders members as self,
 * admins, speakers and participants. The full sorted list is kept in mMemberData, and the adapter
 * shows it filtered by the current search text. The host should call setExchangePosition and
 * setSelectedMemberInfo before an item is picked, because the click handler passes both to the
 * view model.
 */
package com.syratix.ecim.meeting.ui.controller;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.base.ui.base.fragment.BaseFragment;
import cn.rongcloud.rce.base.ui.widget.EmptyDataView;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.model.Member;
import com.syratix.ecim.meeting.model.MemberInfo;
import com.syratix.ecim.meeting.model.MemberScreenInfo;
import com.syratix.ecim.meeting.model.Role;
import com.syratix.ecim.meeting.model.ScreenShareInfo;
import com.syratix.ecim.meeting.model.SmallScreenMemberUpdate;
import com.syratix.ecim.meeting.ui.assist.MeetingViewModel;
import com.syratix.ecim.meeting.ui.controller.adapter.ExchangeMemberAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @description 更换视频成员页面
 */
public class ExchangeMemberFragment extends BaseFragment {
    /**
     * 会议中所有成员和选择列表
     */
    private List<MemberScreenInfo> mMemberData = new ArrayList<>();
    /**
     * 成员模块适配器
     */
    private ExchangeMemberAdapter mExchangeMemberAdapter;
    /**
     * 成员列表
     */
    private RecyclerView mExchangeMemberListView;
    /**
     * 成员模块父布局
     */
    private LinearLayout mContentLayout;
    /**
     * 更换位置
     */
    private int mExchangePosition;
    /**
     * 选中的成员
     */
    private MemberScreenInfo mSelectedMemberInfo;
    /**
     * 搜索框
     */
    private EditText mSearchEditText;
    /**
     * 当前用户的个人信息
     */
    private MemberInfo mMemberInfo;
    /**
     * ViewModel
     */
    private MeetingViewModel mMeetingViewModel;
    /**
     * 根布局
     */
    private FrameLayout mRootLayout;

    /**
     * 成员模块回调
     */
    public interface ExchangePageListener {
        /**
         * Called when the page should close: on a tap on the root layout, or after an item is
         * picked.
         */
        void onHide();
    }

    /**
     * May stay null; both call sites check it before use.
     */
    private ExchangePageListener mExchangePageListener;

    @Override
    public int setLayoutResource() {
        return R.layout.rcm_fragment_exchange_member;
    }

    /**
     * 创建当前成员模块Fragment
     *
     * @return
     */
    public static ExchangeMemberFragment newInstance() {
        // No arguments are put in the bundle; the slot position and the selected entry are set
        // later through setters.
        Bundle args = new Bundle();
        ExchangeMemberFragment exchangeMemberFragment = new ExchangeMemberFragment();
        exchangeMemberFragment.setArguments(args);
        return exchangeMemberFragment;
    }

    /**
     * 添加监听事件
     *
     * @param exchangePageListener
     */
    public void setExchangePageListener(ExchangePageListener exchangePageListener) {
        mExchangePageListener = exchangePageListener;
    }

    @Override
    public void bindView(View view) {
        // A tap on the root layout outside the list closes the page. The search text is cleared
        // first, but only when a listener is set, and through the TextWatcher this refills the
        // adapter with the whole list.
        mRootLayout = view.findViewById(R.id.root_layout);
        mRootLayout.setOnClickListener(v -> {
            if (mExchangePageListener != null) {
                mSearchEditText.setText("");
                mExchangePageListener.onHide();
            }
        });
        mContentLayout = view.findViewById(R.id.content_layout);
        //设置成员列表高度
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContentLayout.getLayoutParams();
        // Two thirds of the screen height, with the integer division done first: for a 1920 px
        // screen, 1920 / 3 = 640, times 2 = 1280; for 1000 px, 333 * 2 = 666.
        layoutParams.height = ScreenUtils.getScreenHeight() / 3 * 2;
        mContentLayout.setLayoutParams(layoutParams);
        mSearchEditText = view.findViewById(R.id.search_edit_text);
        mExchangeMemberListView = view.findViewById(R.id.exchange_member_list);
        mExchangeMemberListView.setLayoutManager(new LinearLayoutManager(mBaseActivity));
        mExchangeMemberAdapter = new ExchangeMemberAdapter();
        mExchangeMemberListView.setAdapter(mExchangeMemberAdapter);
        // Order matters: the page is hidden, the view model performs the swap, the list is rebuilt
        // from the updated view model state, the chosen entry becomes the new selected entry, and
        // only then is the search cleared.
        mExchangeMemberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //成员列表点击之后隐藏当前Fragment
                if (mExchangePageListener != null) {
                    mExchangePageListener.onHide();
                }
                //交换成员
                MemberScreenInfo exchangeInfo = (MemberScreenInfo) adapter.getData().get(position);
                // mSelectedMemberInfo stands for the entry currently at mExchangePosition; it is
                // null if the host never set it.
                mMeetingViewModel.exchangeVideoMember(mExchangePosition, exchangeInfo, mSelectedMemberInfo);
                refreshVideoList();
                // Lets a second swap from the same page treat the just-chosen entry as the
                // occupant of the slot.
                setSelectedMemberInfo(exchangeInfo);
                // Clearing fires afterTextChanged, and an empty keyword matches every name, so the
                // adapter ends up showing the whole rebuilt list.
                mSearchEditText.setText("");
            }
        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs on every edit, including the setText("") calls made in code, and replaces the
            // adapter data with mMemberData filtered by the new text.
            @Override
            public void afterTextChanged(Editable s) {
                //按关键字过滤成员列表
                mExchangeMemberAdapter.replaceData(filterMemberByKeyword(s.toString()));
            }
        });
        // Called last, after the adapter and search field exist, because the observers registered
        // there call refreshVideoList, which uses both.
        initViewModel();
    }

    /**
     * 初始化ViewModel数据
     */
    private void initViewModel() {
        mMeetingViewModel = MeetingViewModel.getInstance();
        // Keeps the latest own-user info; refreshVideoList uses it to hide the user's own screen
        // share and to put the user first.
        mMeetingViewModel.getMemberInfo().observer(this, new Observer<MemberInfo>() {
            @Override
            public void onChanged(MemberInfo memberInfo) {
                mMemberInfo = memberInfo;
            }
        });
        mMeetingViewModel.getMemberList().observer(this, new Observer<CopyOnWriteArrayList<Member>>() {
            @Override
            public void onChanged(CopyOnWriteArrayList<Member> members) {
                // Any change to the member list or the screen list rebuilds the whole list, passed
                // through runOnMainThread because the rebuild touches the adapter.
                runOnMainThread(() -> refreshVideoList());
            }
        });
        mMeetingViewModel.getScreenList().observer(this, new Observer<CopyOnWriteArrayList<ScreenShareInfo>>() {
            @Override
            public void onChanged(CopyOnWriteArrayList<ScreenShareInfo> screenShareInfos) {
                runOnMainThread(() -> refreshVideoList());
            }
        });
    }

    /**
     * 根据数据类型刷新视频列表
     */
    private void refreshVideoList() {
        // Both lists are iterated without a null check, so the view model must hold non-null
        // values when this runs.
        List<Member> memberList = mMeetingViewModel.getMemberList().getValue();
        List<ScreenShareInfo> screenShareInfoList = mMeetingViewModel.getScreenList().getValue();

        //全部数据列表，类型1为成员，类型2为共享屏幕
        List<MemberScreenInfo> totalList = new ArrayList<>();

        for (Member member : memberList) {
            totalList.add(new MemberScreenInfo(1, member));
        }

        // Screen shares are added with type 2; the current user's own share is skipped, but only
        // once mMemberInfo is known.
        for (ScreenShareInfo screenShareInfo : screenShareInfoList) {
            if (mMemberInfo == null || !mMemberInfo.getUserId().equals(screenShareInfo.getUserId())) {
                totalList.add(new MemberScreenInfo(2, screenShareInfo));
            }
        }

        /**
         * 处理主窗口数据，小窗口数据
         */
        MemberScreenInfo mainScreenMember = mMeetingViewModel.getMainScreenMember().getValue();
        // The main-screen entry and the small-screen data are dereferenced directly, so both must
        // be set in the view model.
        SmallScreenMemberUpdate smallScreenMemberUpdate = mMeetingViewModel.getSmallScreenMemberData().getValue();
        List<MemberScreenInfo> smallScreenMemberList = smallScreenMemberUpdate.getSmallScreenMemberList();

        //待排序成员
        List<MemberScreenInfo> sortList = new ArrayList<>();
        List<MemberScreenInfo> temMemberScreenInfoList = new ArrayList<>();

        // Keeps every entry except the one on the main screen: members match on user id, screen
        // shares on screen id, and only entries of the same type as the main-screen entry are
        // compared.
        for (MemberScreenInfo temScreenInfo : totalList) {
            //去掉主窗口数据类型相同且ID相同的全部数据
            if (!(temScreenInfo.getType() == mainScreenMember.getType()
                    && ((temScreenInfo.getType() == MemberScreenInfo.TAG_MEMBER && temScreenInfo.getMember().getUserId().equals(mainScreenMember.getMember().getUserId()))
                    || (temScreenInfo.getType() == MemberScreenInfo.TAG_SCREEN && temScreenInfo.getScreenShareInfo().getScreenId().equals(mainScreenMember.getScreenShareInfo().getScreenId()))))) {
                temMemberScreenInfoList.add(temScreenInfo);
            }
        }

        List<MemberScreenInfo> removeScreenList = new ArrayList<>();
        //处理小窗口数据，其余数据都显示在成员列表中
        for (MemberScreenInfo totalScreenInfo : temMemberScreenInfoList) {
            // Each entry is compared with every small-screen entry of the same type, matched by
            // user id or screen id. Matches are collected and removed after the loop, since
            // removing from an ArrayList inside a for-each over it throws
            // ConcurrentModificationException.
            for (MemberScreenInfo smallScreenInfo : smallScreenMemberList) {
                if (totalScreenInfo.getType() == smallScreenInfo.getType()) {
                    //数据类型相同且ID相同去掉小窗口数据
                    if (totalScreenInfo.getType() == MemberScreenInfo.TAG_MEMBER && totalScreenInfo.getMember().getUserId().equals(smallScreenInfo.getMember().getUserId())) {
                        removeScreenList.add(totalScreenInfo);
                    }
                    if (totalScreenInfo.getType() == MemberScreenInfo.TAG_SCREEN && totalScreenInfo.getScreenShareInfo().getScreenId().equals(smallScreenInfo.getScreenShareInfo().getScreenId())) {
                        removeScreenList.add(totalScreenInfo);
                    }
                }
            }

        }
        // The collected objects are the same instances as in the list being cleaned.
        temMemberScreenInfoList.removeAll(removeScreenList);
        removeScreenList.clear();

        //去掉发言人
        Member aliveSpeaker = mMeetingViewModel.getSpeaker().getValue();
        // With no current speaker this step is skipped; otherwise every remaining entry whose
        // getUserId equals the speaker's is dropped.
        if (aliveSpeaker != null) {
            for (MemberScreenInfo totalScreenInfo : temMemberScreenInfoList) {
                if (totalScreenInfo.getUserId().equals(aliveSpeaker.getUserId())) {
                    removeScreenList.add(totalScreenInfo);
                }
            }
            temMemberScreenInfoList.removeAll(removeScreenList);
            removeScreenList.clear();
        }

        //按照自己，主持人，演讲者，其它人排序展示
        int selfCount = 0, adminCount = 0, speakerCount = 0;
        // The insertion indexes keep the groups in order in one pass: self at 0, admins at
        // selfCount + adminCount, speakers after the admins, others appended. Example input P1,
        // A1, Self, S1, A2 gives [P1], [A1, P1], [Self, A1, P1], [Self, A1, S1, P1], [Self, A1,
        // A2, S1, P1]. Screen shares are appended with participants in input order; a member whose
        // role is none of the three is not added.
        for (MemberScreenInfo memberScreenInfo : temMemberScreenInfoList) {
            if (memberScreenInfo.getMember() != null) {
                Member member = memberScreenInfo.getMember();
                if (member.getUserId().equals(mMemberInfo.getUserId())) {
                    //自己放在第一位
                    memberScreenInfo.setMember(member);
                    sortList.add(0, memberScreenInfo);
                    selfCount++;
                } else if (member.getRole() == Role.ADMIN) {
                    //管理员在自己底下
                    sortList.add(selfCount + adminCount++, memberScreenInfo);
                } else if (member.getRole() == Role.SPEAKER) {
                    //发言人在管理员底下
                    sortList.add(selfCount + adminCount + speakerCount++, memberScreenInfo);
                } else if (member.getRole() == Role.PARTICIPANT) {
                    sortList.add(memberScreenInfo);
                }
            } else {
                ScreenShareInfo screenShareInfo = memberScreenInfo.getScreenShareInfo();
                if (screenShareInfo != null) {
                    // The display name is wrapped with rcm_screen_share_name only when it does not
                    // already contain rcm_screen_share_text. This changes the ScreenShareInfo
                    // object itself, so the check keeps later refreshes from wrapping it again.
                    if (!screenShareInfo.getName().contains(getString(R.string.rcm_screen_share_text))) {
                        screenShareInfo.setName(String.format(getString(R.string.rcm_screen_share_name), screenShareInfo.getName()));
                        memberScreenInfo.setScreenShareInfo(screenShareInfo);
                    }
                }
                sortList.add(memberScreenInfo);
            }
        }
        // mMemberData holds the full sorted list, so search filtering always starts from every
        // entry rather than from the last filtered result.
        mMemberData.clear();
        mMemberData.addAll(sortList);
        if (sortList.size() > 0) {
            // replaceData is given the list filtered by the current search text, so a refresh keeps
            // the typed keyword applied.
            mExchangeMemberAdapter.replaceData(filterMemberByKeyword(mSearchEditText.getText().toString()));
        } else {
            // With nothing to show, the data is set to null and an empty-state view with
            // rcm_exchange_member_empty is installed.
            mExchangeMemberAdapter.setNewData(null);
            mExchangeMemberAdapter.setEmptyView(new EmptyDataView(mBaseActivity)
                    .setEmptyText(getString(R.string.rcm_exchange_member_empty)).create());
        }
    }

    /**
     * 根据关键字过滤数据
     *
     * @param keyword
     * @return
     */
    public List<MemberScreenInfo> filterMemberByKeyword(String keyword) {
        // Matching uses String.contains, so it is case-sensitive and an empty keyword keeps every
        // entry. Each entry is tested on its member name and then on its screen-share name, and
        // each match adds it; the order follows mMemberData.
        List<MemberScreenInfo> filterList = new ArrayList<>();
        for (MemberScreenInfo realMemberInfo : mMemberData) {
            if (realMemberInfo.getMember() != null && realMemberInfo.getMember().getName().contains(keyword)) {
                filterList.add(realMemberInfo);
            }
            if (realMemberInfo.getScreenShareInfo() != null && realMemberInfo.getScreenShareInfo().getName().contains(keyword)) {
                filterList.add(realMemberInfo);
            }
        }
        return filterList;
    }

    /**
     * 获取需要交换的位置
     *
     * @return
     */
    public int getExchangePosition() {
        return mExchangePosition;
    }

    /**
     * 设置交换的位置
     *
     * @param exchangePosition
     */
    public void setExchangePosition(int exchangePosition) {
        // Index of the video slot to replace; the item click handler passes it to
        // exchangeVideoMember.
        this.mExchangePosition = exchangePosition;
    }

    /**
     * 获取当前选择的成员信息
     */
    public MemberScreenInfo getSelectedMemberInfo() {
        return mSelectedMemberInfo;
    }

    /**
     * 设置选择的成员信息
     *
     * @param selectedMemberInfo
     */
    public void setSelectedMemberInfo(MemberScreenInfo selectedMemberInfo) {
        // Also updated by the click handler after a swap.
        this.mSelectedMemberInfo = selectedMemberInfo;
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        // This page has no presenter.
        return null;
    }
}
