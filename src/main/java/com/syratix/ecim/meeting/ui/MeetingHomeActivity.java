/*
 * Shows the meeting home screen, where three buttons open the book, start-now and join screens and
 * a pull-to-refresh list shows the current user's meetings grouped under date headers. onCreate
 * wires the buttons and the adapter, then loads the list. Pull-to-refresh and onRestart clear the
 * adapter and load again. The load callback switches to the main thread, ends the refresh, and
 * either fills the list through generateData or shows an empty view. onResume posts a guide
 * overlay that points at the action bar help icon, and tapping that icon opens a web help page.
 */
package com.syratix.ecim.meeting.ui;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.rongcloud.rce.base.BindEventBus;
import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.base.assist.DividerItemDecoration;
import cn.rongcloud.rce.base.ui.BaseBarActivity;
import cn.rongcloud.rce.base.ui.BaseWebActivity;
import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.base.ui.widget.EmptyDataView;
import cn.rongcloud.rce.base.ui.widget.guide.GuideView;
import cn.rongcloud.rce.base.utils.TimeUtils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.api.MeetingTask;
import com.syratix.ecim.meeting.api.model.MeetingItem;
import com.syratix.ecim.meeting.api.model.MeetingListRequest;
import com.syratix.ecim.meeting.model.Event;
import com.syratix.ecim.meeting.model.MeetingInfo;
import com.syratix.ecim.meeting.ui.controller.adapter.MeetingOrderAdapter;
import com.syratix.ecim.meeting.ui.controller.adapter.MeetingOrderAdapter.MeetingOrderSection;
import com.syratix.ecim.meeting.ui.immediate.MeetingImmediateActivity;
import com.syratix.ecim.meeting.ui.join.MeetingJoinActivity;
import com.syratix.ecim.meeting.ui.order.MeetingDetailActivity;
import com.syratix.ecim.meeting.ui.order.MeetingOrderActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议管理主页面
 */
@BindEventBus
public class MeetingHomeActivity extends BaseBarActivity implements View.OnClickListener {

    /**
     * Holds one flat list in which each date header row is followed by its meeting rows, so the
     * positions passed to the click listeners index straight into it.
     */
    private MeetingOrderAdapter mOrderMeetingAdapter;
    private RecyclerView mOrderMeetingRecyclerView;
    /**
     * Both load callbacks call finishRefresh on this view, so the spinner stops whether the
     * request succeeds or fails.
     */
    private SmartRefreshLayout mRefreshView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcm_activity_meeting_home);
        findViewById(R.id.order_meeting).setOnClickListener(this);
        findViewById(R.id.initiate_meeting).setOnClickListener(this);
        findViewById(R.id.join_meeting).setOnClickListener(this);
        mRefreshView = findViewById(R.id.refresh_view);
        // Load-more is off because postConferenceList takes only a user id and returns the whole
        // list in one call.
        mRefreshView.setEnableLoadMore(false).setEnableRefresh(true);
        mRefreshView.setOnRefreshListener(refreshLayout -> {
            // Clears the old rows first, so a failed or empty reload leaves no rows from the
            // earlier load behind the empty view.
            mOrderMeetingAdapter.setNewData(null);
            getMeetingList();
        });
        mOrderMeetingRecyclerView = findViewById(R.id.order_meeting_recyclerview);
        mOrderMeetingRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity));
        mOrderMeetingRecyclerView.addItemDecoration(new DividerItemDecoration(mBaseActivity,
            LinearLayoutManager.VERTICAL, R.drawable.base_recycle_item_divider_1));
        mOrderMeetingAdapter = new MeetingOrderAdapter();
        mOrderMeetingRecyclerView.setAdapter(mOrderMeetingAdapter);
        mOrderMeetingAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The cast works because the adapter only ever receives lists built by generateData.
            // Header rows hold just a date string and no meeting, so they are ignored.
            MeetingOrderSection item = (MeetingOrderSection) adapter.getData().get(position);
            if (item.isHeader) {
                return;
            }
            Intent intent = new Intent(mBaseActivity, MeetingDetailActivity.class);
            intent.putExtra("meeting_room_id", item.t.getRoomId());
            startActivity(intent);
        });
        mOrderMeetingAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MeetingOrderSection item = (MeetingOrderSection) adapter.getData().get(position);
            if (item.isHeader) {
                return;
            }
            // Only the join button inside a meeting row is handled here. Any other child click
            // does nothing.
            if (view.getId() == R.id.join_meeting) {
                Intent intent = new Intent(mBaseActivity, MeetingJoinActivity.class);
                intent.putExtra("meeting_room_id", item.t.getRoomId());
                startActivity(intent);
            }
        });

        // First load. Later loads come from pull-to-refresh and onRestart.
        getMeetingList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the activity comes back after being stopped, for example on
        // returning from one of the screens it starts, so the list is rebuilt with fresh data.
        if (mOrderMeetingAdapter != null) {
            mOrderMeetingAdapter.setNewData(null);
            getMeetingList();
        }
    }

    private void getMeetingList() {
        // The meeting list is requested for the user id taken from the cached staff info of the
        // signed-in user.
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        MeetingTask.getInstance()
            .postConferenceList(staffInfo.getUserId(), new Callback<MeetingListRequest>() {
                @Override
                public void onSuccess(MeetingListRequest meetingListRequest) {
                    // Every view update in both callbacks runs inside runOnMainThread.
                    runOnMainThread(() -> {
                        mRefreshView.finishRefresh();
                        // Shows the empty view if the response is null, its items are null, or it
                        // has zero items.
                        if (meetingListRequest != null && meetingListRequest.getItems() != null
                            && meetingListRequest.getItems().size() > 0) {
                            mOrderMeetingAdapter.setNewData(generateData(meetingListRequest));
                        } else {
                            mOrderMeetingAdapter.setEmptyView(new EmptyDataView(mBaseActivity)
                                .setEmptyImage(R.drawable.rcm_empty_meeting)
                                .setEmptyText(getString(R.string.rcm_meeting_list_empty))
                                .create());
                        }
                    });
                }

                @Override
                public void onFail(RceErrorCode rceErrorCode) {
                    runOnMainThread(() -> {
                        mRefreshView.finishRefresh();
                        mOrderMeetingAdapter.setEmptyView(new EmptyDataView(mBaseActivity)
                            .setEmptyImage(R.drawable.rcm_empty_meeting)
                            .setEmptyText(getString(R.string.rcm_meeting_list_empty)).create());
                    });
                }
            });
    }

    /**
     * 根据接口请求结果生成需要显示的数据
     */
    private List<MeetingOrderSection> generateData(MeetingListRequest meetingListRequest) {
        // Flattens the response day by day: one header row, then one row per room in that day. For
        // example, two days holding 2 and 1 meetings give 5 rows in the order H, M, M, H, M.
        List<MeetingOrderSection> data = new ArrayList<>();
        for (MeetingItem item : meetingListRequest.getItems()){
            //生成时间header
            String header = TimeUtils.timeStamp2DateNormal(TimeUtils.dateStamp2TimeNormal(item.getDate(), "yyyyMMdd"), "MM月dd日") + TimeUtils.getWeekDayByInt(item.getDayofweek());
            // The header text parses the "yyyyMMdd" date into a timestamp, formats it as "MM月dd日",
            // then appends the weekday text for getDayofweek. For example, "20200623" becomes
            // "06月23日" followed by that weekday text.
            data.add(new MeetingOrderSection(true,header));

            //生成会议数据
            for (MeetingInfo meeting : item.getRooms()){
                data.add(new MeetingOrderSection(meeting));
            }
        }

        return data;
    }

    public void onEventMainThread(Event.RefreshPageEvent event) {
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setMiddleTitle(getString(R.string.rcm_meeting_home_title));
        // This icon is the option image; tapping it calls onOptionClick, and showGuide uses it as
        // the guide target.
        actionBar.getOptionImage().setImageResource(R.drawable.rcm_meeting_helper);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guide is requested on every resume, and the builder is given the "MEETING_HELPER"
        // tag.
        showGuide();
    }

    @Override
    public void onOptionClick() {
        Intent intent = new Intent(mBaseActivity, BaseWebActivity.class);
        // The help page URL comes from the feature config and its title from resources.
        intent.putExtra(Constants.WEB_URL, FeatureConfigManager.getInstance().getRTCHelpUrl());
        intent.putExtra(Constants.WEB_TITLE, getString(R.string.rcm_meeting_help_title));
        startActivity(intent);
    }

    private void showGuide() {
        // Posting to the icon's queue defers the guide until after a layout pass, so the icon has
        // a position that the highlight rectangle can be built from.
        actionBar.getOptionImage().post(() -> {
            //引导蒙层
            View customView = LayoutInflater.from(mBaseActivity)
                .inflate(R.layout.rcm_guide_view_meeting_6, null);
            new GuideView.Builder(mBaseActivity).addTargetView(actionBar.getOptionImage()).setSpTag("MEETING_HELPER")
                .setDebug(false).setCustomView(customView).setClickExit(true)
                .setOnViewSetEvent((mHightViews, guideView) -> {
                    // With no highlight rectangle there is nothing to anchor to, so the guide view
                    // is returned unchanged.
                    if (mHightViews == null || mHightViews.size() <= 0) {
                        return guideView;
                    }
                    ViewGroup.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                    guideView.setLayoutParams(p);
                    RectF hightView = mHightViews.get(0);
                    // The arrow sits 16dp below the icon's bottom edge. Its right margin is the
                    // screen width minus the icon's left edge, so with ALIGN_PARENT_RIGHT the
                    // arrow ends where the icon begins. For example, a 1080px screen and an icon
                    // left edge of 960 give a right margin of 120.
                    int top = (int) hightView.bottom + SizeUtils.dp2px(16);
                    int right = ScreenUtils.getScreenWidth() - (int) hightView.left;
                    View guideArrow = guideView.findViewById(R.id.guide_arrow);
                    RelativeLayout.LayoutParams arrowLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                    arrowLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    arrowLP.setMargins(0, top, right, 0);
                    guideArrow.setLayoutParams(arrowLP);

                    View guideText = guideView.findViewById(R.id.guide_text);
                    RelativeLayout.LayoutParams textLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                    textLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // The text sits under the arrow, 16dp from the top of the arrow's bottom and
                    // 16dp from the right edge.
                    textLP.addRule(RelativeLayout.BELOW, guideArrow.getId());
                    textLP.setMargins(0, SizeUtils.dp2px(16), SizeUtils.dp2px(16), 0);
                    guideText.setLayoutParams(textLP);

                    View guideKnow = guideView.findViewById(R.id.guide_know);
                    RelativeLayout.LayoutParams knowLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The dismiss button is centred and placed 80dp above the bottom.
                    knowLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    knowLP.addRule(RelativeLayout.CENTER_IN_PARENT);
                    knowLP.setMargins(0, 0, 0, SizeUtils.dp2px(80));
                    guideKnow.setLayoutParams(knowLP);
                    return guideView;
                }).build().show();
        });
    }

    @Override
    public void onClick(View v) {
        // The three top buttons each start their screen with no extras, so nothing is preselected.
        int id = v.getId();
        if (id == R.id.order_meeting) {
            startActivity(new Intent(mBaseActivity, MeetingOrderActivity.class));
        } else if (id == R.id.initiate_meeting) {
            startActivity(new Intent(mBaseActivity, MeetingImmediateActivity.class));
        } else if (id == R.id.join_meeting) {
            startActivity(new Intent(mBaseActivity, MeetingJoinActivity.class));
        }
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        // No presenter is bound; this screen calls MeetingTask directly.
        return null;
    }
}
