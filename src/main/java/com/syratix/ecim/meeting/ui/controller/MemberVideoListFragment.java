/*
 * Shows the meeting's small-screen members as video tiles in a four-column grid, and keeps their
 * media subscriptions and video views in step with MeetingViewModel. Observers on the view model
 * create video views through VideoViewManager and subscribe or unsubscribe streams; small-screen
 * list updates are pushed into MemberVideoAdapter. When the adapter binds a tile to a different
 * member, updateVideoItem moves that member's shared RcmRtcVideoView into the tile. A Timer fires
 * every second and sends a message to each registered VideoSizeChangeHandler, which calls
 * resetSize on its tile. onDestroy tears down the tile videos, stops the timer and clears the
 * handlers, in that order.
 */
package com.syratix.ecim.meeting.ui.controller;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.rongcloud.rce.base.BindEventBus;
import cn.rongcloud.rce.base.assist.DividerGridItemDecoration;
import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.base.utils.LogicUtils;

import com.syratix.ecim.meeting.Const;
import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.model.Event;
import com.syratix.ecim.meeting.model.Member;
import com.syratix.ecim.meeting.model.MemberInfo;
import com.syratix.ecim.meeting.model.MemberScreenInfo;
import com.syratix.ecim.meeting.model.SmallScreenMemberUpdate;
import com.syratix.ecim.meeting.model.StreamResource;
import com.syratix.ecim.meeting.model.SubscribeChange;
import com.syratix.ecim.meeting.ui.assist.MeetingViewModel;
import com.syratix.ecim.meeting.ui.base.BaseMeetingFragment;
import com.syratix.ecim.meeting.ui.controller.adapter.MemberVideoAdapter;
import com.syratix.ecim.meeting.ui.view.MeetingMemberItem;
import com.syratix.ecim.meeting.ui.view.RcmRtcVideoView;
import com.syratix.ecim.meeting.ui.view.VideoViewManager;
import com.syratix.ecim.meeting.ui.view.XGridLayoutManager;
import com.syratix.ecim.meeting.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@BindEventBus
public class MemberVideoListFragment extends BaseMeetingFragment {
    private RecyclerView mMemberRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private MemberVideoAdapter mMemberVideoAdapter;
    private MeetingViewModel mMeetingViewModel;
    private MemberItemClickListener mMemberItemClickListener;
    private FullScreenChangeListener mFullScreenChangeListener;
    private MemberInfo mMemberInfo;
    private ImageView mScreenChangeButton;
    /**
     * Keyed by the string form of an id: entries are added with the tile's getId() and removed
     * with that id on rebind, or with the adapter position on recycle. A concurrent map is used
     * because the Timer thread iterates it while the main thread adds and removes entries.
     */
    private ConcurrentHashMap<String, VideoSizeChangeHandler> mVideoSizeChangeHandlers;
    /**
     * Created once by startWhChangeTimer and set back to null by stopWhChangeTimer, so a later
     * start can build a new one.
     */
    private Timer whChangeTimer;
    private TimerTask whChangeTimeTask;
    /**
     * Lock that serializes the adapter list swaps made in the small-screen member observer.
     */
    private Object mObject = new Object();

    /**
     * Arguments are an empty Bundle; the fragment takes all its data from the view model.
     */
    public static MemberVideoListFragment newInstance() {
        Bundle args = new Bundle();
        MemberVideoListFragment fragment = new MemberVideoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindView(View view) {
        // Observers are registered before the views and the adapter are created.
        initViewModel();
        // Must exist before startWhChangeTimer at the end of bindView, because the timer task
        // iterates this map.
        mVideoSizeChangeHandlers = new ConcurrentHashMap<>();
        mScreenChangeButton = view.findViewById(R.id.main_screen_change_action);
        mMemberRecyclerView = view.findViewById(R.id.member_video_list);
        // Four tiles per row.
        mGridLayoutManager = new XGridLayoutManager(mBaseActivity, 4);
        mMemberRecyclerView.setLayoutManager(mGridLayoutManager);
        // A 16dp transparent divider acts only as spacing between tiles.
        mMemberRecyclerView.addItemDecoration(new DividerGridItemDecoration((int) getResources().getDimension(R.dimen.dp_16), ContextCompat.getColor(mBaseActivity, R.color.base_color_transparent)));
        mMemberVideoAdapter = new MemberVideoAdapter();
        mMemberRecyclerView.setAdapter(mMemberVideoAdapter);

        mMemberVideoAdapter.setOnItemClickListener(new MemberVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index, MemberScreenInfo info) {

                // Taps arriving too quickly after the previous one are dropped.
                if (LogicUtils.isFastClick()) {
                    return;
                }
                // Taps are forwarded only in MIX meeting mode; long presses are forwarded in every
                // mode.
                int meetingMode = mMeetingViewModel.getMeetingMode().getValue();
                if (meetingMode == Const.MeetingMode.MIX && mMemberItemClickListener != null) {
                    mMemberItemClickListener.onClick(index, info);
                }
            }

            @Override
            public void onItemLongClick(int index, MemberScreenInfo info) {
                if (mMemberItemClickListener != null) {
                    mMemberItemClickListener.onLongClick(index, info);
                }
            }

            @Override
            public void onViewRecycled(int position) {
                // Recycling removes the handler keyed by the adapter position.
                if (mVideoSizeChangeHandlers != null) {
                    removeVideoScreenSizeChangeHandler(String.valueOf(position));
                }
            }
        });

        // The adapter reports when a tile switches from oldMember to newMember, so the tile's
        // video view has to be swapped.
        mMemberVideoAdapter.setOnUserUpdateListener((item, position, oldMember, newMember) -> {

            updateVideoItem(item, oldMember, newMember);
        });

        mScreenChangeButton.setOnClickListener(view1 -> {

            if (mFullScreenChangeListener != null) {
                mFullScreenChangeListener.onChangeFullScreen();
            }
        });

        // Starts the once-a-second resize loop that serves the tiles registered in
        // mVideoSizeChangeHandlers.
        startWhChangeTimer();
    }

    private void initViewModel() {

        mMeetingViewModel = MeetingViewModel.getInstance();
        mMeetingViewModel.getMemberInfo().observer(this, new Observer<MemberInfo>() {

            @Override
            public void onChanged(MemberInfo memberInfo) {

                LogUtils.d(TAG, "UserInfo, userInfo =" + memberInfo);
                // Only cached here; no other code in this class reads it.
                mMemberInfo = memberInfo;
            }
        });

        mMeetingViewModel.getInitMemberVideoList().observer(this, new Observer<CopyOnWriteArrayList<StreamResource>>() {

            @Override
            public void onChanged(CopyOnWriteArrayList<StreamResource> streamResources) {
                LogUtils.d(TAG, "getInitMemberVideoList ");
                // For each initial stream, a user shown on the main screen or in the small-screen
                // list gets a full subscription, plus a screen-share subscription if isHasScreen
                // is set; any other user gets audio only. For example, with streams A, B and C,
                // where A is the main screen member, B is in the list and C is in neither, A and B
                // are subscribed fully and C gets subscribeAudio.
                runOnMainThread(() -> {

                    if (streamResources != null) {
                        CopyOnWriteArrayList<MemberScreenInfo> smallScreenMembers = mMeetingViewModel.getSmallScreenMemberData()
                                .getValue()
                                .getSmallScreenMemberList();
                        MemberScreenInfo mainScreenMember = mMeetingViewModel.getMainScreenMember().getValue();
                        for (StreamResource streamResource : streamResources) {

                            // Set to true if the stream's user matches either the main screen
                            // member or any list entry. The loop does not stop at the first match,
                            // so a duplicate entry changes nothing.
                            boolean isUserView = false;
                            /*** 主屏成员 */
                            if (mainScreenMember != null) {
                                if (mainScreenMember.getScreenId().equals(streamResource.userId)) {
                                    isUserView = true;
                                }
                            }
                            /*** 列表成员 */
                            for (MemberScreenInfo item : smallScreenMembers) {
                                if (item.getUserId().equals(streamResource.userId)) {
                                    isUserView = true;
                                }
                            }

                            if (isUserView) {
                                createVideoView(streamResource.userId);
                                RcmRtcVideoView userVideoView = VideoViewManager.getInstance()
                                        .get(streamResource.userId);
                                subscribe(streamResource.userId, userVideoView);

                                if (streamResource.isHasScreen) {
                                    // The screen-share view is created with the true flag and
                                    // keyed by screenId, while the subscription itself is made by
                                    // userId.
                                    createVideoView(streamResource.screenId, true);
                                    RcmRtcVideoView screenVideoView = VideoViewManager.getInstance()
                                            .get(streamResource.screenId);
                                    subscribeScreenShare(streamResource.userId, screenVideoView);
                                }
                            } else {
                                // An audio-only user still gets a video view registered in
                                // VideoViewManager.
                                createVideoView(streamResource.userId);
                                RcmRtcVideoView userVideoView = VideoViewManager.getInstance()
                                        .get(streamResource.userId);
                                subscribeAudio(streamResource.userId, userVideoView);
                            }
                        }
                    }
                });
            }
        });

        // Every branch first replaces the adapter's list with the new one and then issues the
        // matching notification: a full refresh, one changed position, addData, or removal at
        // position. An update whose list is null is ignored.
        mMeetingViewModel.getSmallScreenMemberData().observer(this, new Observer<SmallScreenMemberUpdate>() {
            @Override
            public void onChanged(SmallScreenMemberUpdate update) {

                if (update == null) {
                    return;
                }
                LogUtils.d(TAG, "getSmallScreenMembers onChanged " + update.getType());
                runOnMainThread(() -> {
                    // Holds mObject so that two updates cannot interleave a list swap with the
                    // notification of the other update.
                    synchronized (mObject) {
                        //刷新列表
                        CopyOnWriteArrayList<MemberScreenInfo> members = update.getSmallScreenMemberList();
                        int position = update.getPosition();
                        int type = update.getType();
                        if (type == SmallScreenMemberUpdate.ALL_UPDATE) {
                            if (members != null) {
                                mMemberVideoAdapter.setMemberList(members);
                                mMemberVideoAdapter.notifyDataSetChanged();
                            }
                        } else if (type == SmallScreenMemberUpdate.PART_UPDATE) {
                            if (members != null) {
                                mMemberVideoAdapter.setMemberList(members);
                                mMemberVideoAdapter.notifyItemChanged(position);
                            }

                        } else if (type == SmallScreenMemberUpdate.ADD) {
                            if (members != null) {
                                mMemberVideoAdapter.setMemberList(members);
                                mMemberVideoAdapter.addData();
                            }
                        } else if (type == SmallScreenMemberUpdate.DELETE) {
                            if (members != null) {
                                mMemberVideoAdapter.setMemberList(members);
                                mMemberVideoAdapter.remove(position);
                            }
                        }
                    }
                });
            }

        });

        mMeetingViewModel.getSubscribeChange().observer(this, new Observer<SubscribeChange>() {
            @Override
            public void onChanged(SubscribeChange subscribeChange) {
                LogUtils.d(TAG, "getSubscribeChange ");
                // An enabled change creates the view before subscribing. A disabled screen-share
                // change unsubscribes before removing the view; a disabled audio/video change
                // removes the view first and then unsubscribes.
                runOnMainThread(() -> {

                    if (subscribeChange != null) {

                        if (subscribeChange.isEnable()) {
                            //订阅

                            if (subscribeChange.isScreenShare()) {//订阅屏幕共享流
                                // The screen view is keyed by getScreenId(), while
                                // subscribeScreenShare is given getUserId().
                                createVideoView(subscribeChange.getScreenId(), true);
                                RcmRtcVideoView screenVideoView = VideoViewManager.getInstance()
                                        .get(subscribeChange.getScreenId());
                                subscribeScreenShare(subscribeChange.getUserId(), screenVideoView);
                            } else {//订阅音视频流

                                createVideoView(subscribeChange.getUserId());
                                RcmRtcVideoView userVideoView = VideoViewManager.getInstance()
                                        .get(subscribeChange.getUserId());

                                // The view is created even when only audio is subscribed.
                                if (subscribeChange.isAudio()) {
                                    //只订阅音频
                                    subscribeAudio(subscribeChange.getUserId(), userVideoView);
                                } else {
                                    //订阅两者
                                    subscribe(subscribeChange.getUserId(), userVideoView);
                                }
                            }
                        } else {//取消订阅

                            if (subscribeChange.isScreenShare()) {//取消订阅屏幕共享流
                                unSubscribeScreenShare(subscribeChange.getUserId());
                                removeVideoView(subscribeChange.getScreenId());

                            } else {//取消订阅音视频流
                                removeVideoView(subscribeChange.getUserId());
                                unSubscribe(subscribeChange.getUserId());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Holds the context and the tile through weak references, so queued messages do not keep the
     * activity or the tile alive. Any message, whatever its what value, triggers resetSize.
     */
    public class VideoSizeChangeHandler extends Handler {
        private WeakReference<Context> mReference;
        private WeakReference<MeetingMemberItem> mItem;

        public VideoSizeChangeHandler(Context context, MeetingMemberItem item) {
            mReference = new WeakReference<>(context);
            mItem = new WeakReference<>(item);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context context = mReference.get();
            if (context != null) {

                // Once the activity is finishing, or the context has been collected, both
                // references are dropped and no resize happens; later messages then do nothing.
                if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
                    mReference.clear();
                    mItem.clear();
                } else {
                    MeetingMemberItem meetingMemberItem = mItem.get();
                    if (meetingMemberItem != null) {
                        meetingMemberItem.resetSize();
                    }

                }
            } else {
                mReference.clear();
                mItem.clear();
            }
        }
    };

    /**
     * put replaces any handler already stored under the same id. The handler is built here on the
     * main thread through the hierarchy callback, so handleMessage runs on that thread.
     */
    private void addVideoScreenSizeChangeHandler(String id, MeetingMemberItem item) {

        LogUtils.d(TAG, "addVideoScreenSizeChangeHandler " + id);
        VideoSizeChangeHandler videoSizeChangeHandler = new VideoSizeChangeHandler(mBaseActivity, item);
        mVideoSizeChangeHandlers.put(id, videoSizeChangeHandler);
    }

    /**
     * Only removes the map entry; messages already queued on that handler are still delivered.
     */
    private void removeVideoScreenSizeChangeHandler(String id) {
        LogUtils.d(TAG, "removeVideoScreenSizeChangeHandler " + id);
        mVideoSizeChangeHandlers.remove(id);

    }

    /**
     * Pending messages are removed from each handler before the map is emptied, so no resetSize
     * arrives after teardown.
     */
    private void clearVideoScreenSizeChangeHandler() {
        if (mVideoSizeChangeHandlers != null) {
            Iterator<String> it = mVideoSizeChangeHandlers.keySet().iterator();
            while (it.hasNext()) {
                String id = it.next();
                VideoSizeChangeHandler videoSizeChangeHandler = mVideoSizeChangeHandlers.get(id);
                if (videoSizeChangeHandler != null) {
                    videoSizeChangeHandler.removeCallbacksAndMessages(null);

                }

            }
            mVideoSizeChangeHandlers.clear();

        }
    }

    /**
     * Clears the tile's current video and handler, then attaches the view for newMember. An
     * existing view is reused from VideoViewManager; otherwise a new one is created. Finally the
     * tile's mode is set from the member type and the camera state.
     */
    private synchronized void updateVideoItem(MeetingMemberItem item, MemberScreenInfo oldMember, MemberScreenInfo newMember) {

        runOnMainThread(() -> {
            if (oldMember != null) {
                LogUtils.d(TAG, "updateVideoItem oldMember : " + oldMember.getUserId());
            }

            if (newMember != null) {
                LogUtils.d(TAG, "updateVideoItem newMember : " + newMember.getUserId());
            }

            if (item != null && item.getVideoViewCount() > 0) {
                item.removeVideoView();
            }
            // The old handler is keyed by the tile's id, the same key that addViewItemView
            // registers.
            removeVideoScreenSizeChangeHandler(String.valueOf(item.getId()));

            if (newMember != null) {
                // A member tile uses the user id as its view key; a screen tile uses the screen
                // id.
                if (newMember.getType() == MemberScreenInfo.TAG_MEMBER) {
                    Member newUser = newMember.getMember();
                    if (newUser != null) {
                        String userId = newUser.getUserId();
                        if (VideoViewManager.getInstance()
                                .containsKey(userId)) {
                            RcmRtcVideoView userVideoView = VideoViewManager.getInstance()
                                    .get(userId);
                            if (item != null) {
                                // A view can have only one parent, and Android throws if a child
                                // that already has one is added. removeAllViews clears every child
                                // of that old container, not just this view.
                                if (userVideoView != null && userVideoView.isHasParent()) {
                                    ((ViewGroup) userVideoView.getParent()).removeAllViews();
                                }
                                addViewItemView(item, newMember, userVideoView);
                            }
                        } else {

                            createVideoView(userId);
                            RcmRtcVideoView userVideoView = VideoViewManager.getInstance()
                                    .get(userId);
                            addViewItemView(item, newMember, userVideoView);
                        }
                        // A camera that is on shows the video ("s_camera"); otherwise the avatar
                        // is shown ("s_avatar").
                        if (newUser.isCamera()) {//摄像头开
                            item.setViewByMode("s_camera");
                        } else {
                            item.setViewByMode("s_avatar");
                        }
                    }
                } else if (newMember.getType() == MemberScreenInfo.TAG_SCREEN) {

                    String userId = newMember.getScreenShareInfo().getScreenId();
                    if (VideoViewManager.getInstance()
                            .containsKey(userId)) {
                        RcmRtcVideoView userVideoView = VideoViewManager.getInstance()
                                .get(userId);
                        if (item != null) {
                            if (userVideoView != null && userVideoView.isHasParent()) {
                                ((ViewGroup) userVideoView.getParent()).removeAllViews();
                            }
                            addViewItemView(item, newMember, userVideoView);
                        }
                    } else {

                        // Screen-share views are created with the true flag, matching the other
                        // screen-share creations in this class.
                        createVideoView(userId, true);
                        RcmRtcVideoView userVideoView = VideoViewManager.getInstance()
                                .get(userId);
                        addViewItemView(item, newMember, userVideoView);
                    }
                    // A screen tile always uses the "s_screen" mode, whether or not the view was
                    // reused.
                    item.setViewByMode("s_screen");
                }
            }
        });
    }


    /**
     * The listener is set before addVideoView so that adding the view itself registers the tile's
     * resize handler. A ViewGroup keeps a single hierarchy listener, so each call replaces the
     * previous one.
     */
    private void addViewItemView(MeetingMemberItem item, MemberScreenInfo newMember, RcmRtcVideoView userVideoView) {
        item.videoViewContainer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View view, View view1) {

                addVideoScreenSizeChangeHandler(String.valueOf(item.getId()), item);

            }

            @Override
            public void onChildViewRemoved(View view, View view1) {
            }
        });
        item.addVideoView(userVideoView, true);
    }

    @Override
    public int setLayoutResource() {
        return R.layout.rcm_fragment_member_video_list;
    }

    public void setMemberItemClickListener(MemberItemClickListener listener) {
        this.mMemberItemClickListener = listener;
    }

    public void setFullScreenChangeListener(FullScreenChangeListener listener) {
        this.mFullScreenChangeListener = listener;
    }

    /**
     * Shows or hides the full-screen toggle; any other action is ignored.
     */
    public void onEventMainThread(Event.ScreenChangeButtonEvent event) {
        switch (event.action) {
            case Event.ScreenChangeButtonEvent.ACTION_SHOW:
                mScreenChangeButton.setVisibility(View.VISIBLE);
                break;
            case Event.ScreenChangeButtonEvent.ACTION_HIDE:
                mScreenChangeButton.setVisibility(View.GONE);
                break;
        }
    }


    /***
     * 视图层级变化
     * @param event
     */
    public void onEventMainThread(Event.VideoViewZOrderOnTopEvent event) {
        // Applies the new z-order to the video of every attached tile.
        setVideoViewZOrderOnTop(event.zOrderOnTop);

    }

    /***
     * 视图列表显示状态变化
     * @param event
     */
    public void onEventMainThread(Event.VideoListVisibilityEvent event) {
        // When the list goes to the back (isTop is false), it is hidden and each small-screen
        // member's view, looked up by screen id, is detached from its container. Every adapter
        // entry then gets setRemove(!isTop), and the list is fully refreshed. Bringing it to the
        // front makes it visible and clears the flags.
        runOnMainThread(() -> {
            if (!event.isTop) {
                mMemberRecyclerView.setVisibility(View.GONE);

                CopyOnWriteArrayList<MemberScreenInfo> members = mMeetingViewModel.getSmallScreenMemberData()
                        .getValue()
                        .getSmallScreenMemberList();
                if (members != null && members.size() > 0) {

                    for (MemberScreenInfo info : members) {
                        if (VideoViewManager.getInstance()
                                .containsKey(info.getScreenId())) {
                            RcmRtcVideoView videoView = VideoViewManager.getInstance()
                                    .get(info.getScreenId());
                            if (videoView != null) {
                                if (videoView != null && videoView.isHasParent()) {
                                    ((ViewGroup) videoView.getParent()).removeAllViews();
                                }

                            }
                        }
                    }
                }
            } else {
                mMemberRecyclerView.setVisibility(View.VISIBLE);
            }

            List<MemberScreenInfo> members = mMemberVideoAdapter.getMemberList();
            for (MemberScreenInfo info : members) {
                info.setRemove(!event.isTop);
            }
            mMemberVideoAdapter.setMemberList(members);
            mMemberVideoAdapter.notifyDataSetChanged();
        });
    }

    public void setVideoViewZOrderOnTop(boolean zOrderOnTop) {
        runOnMainThread(() -> {
            // Loops up to the adapter's item count, but getChildAt only covers attached children
            // and returns null past that range, hence the null check. Only on-screen tiles are
            // changed.
            for (int i = 0; i < mMemberVideoAdapter.getItemCount(); i++) {
                View view = mMemberRecyclerView.getChildAt(i);
                if (view != null && mMemberRecyclerView.getChildViewHolder(view) != null) {
                    MemberVideoAdapter.MemberVideoHolder holder = (MemberVideoAdapter.MemberVideoHolder) mMemberRecyclerView.getChildViewHolder(view);
                    if (holder.itemView.getVideoViewCount() > 0) {
                        holder.itemView.getVideoView()
                                .setZOrderOnTop(zOrderOnTop);
                    }
                }
            }
        });
    }

    /**
     * Returns the first currently attached child, which after scrolling need not be adapter
     * position 0.
     */
    public View getVideoListViewFirstItemView() {

        if (mMemberVideoAdapter.getItemCount() > 0) {
            return mMemberRecyclerView.getChildAt(0);
        }
        return null;
    }

    public RecyclerView getVideoListView() {
        return mMemberRecyclerView;
    }

    /**
     * Calls onDestroy on each attached tile that holds a video view. Like the z-order loop, it
     * reaches only attached children.
     */
    public void videoListDestroy() {
        runOnMainThread(() -> {
            for (int i = 0; i < mMemberVideoAdapter.getItemCount(); i++) {
                View view = mMemberRecyclerView.getChildAt(i);
                if (view != null && mMemberRecyclerView.getChildViewHolder(view) != null) {
                    MemberVideoAdapter.MemberVideoHolder holder = (MemberVideoAdapter.MemberVideoHolder) mMemberRecyclerView.getChildViewHolder(view);
                    if (holder.itemView.getVideoViewCount() > 0) {
                        holder.itemView.onDestroy();
                    }
                }
            }
        });
    }

    /**
     * Both null checks keep repeated calls from scheduling a second task or timer. The first run
     * comes after 1000ms and then repeats every 1000ms on the Timer's own thread; the handlers
     * move the resize to the main thread.
     */
    private void startWhChangeTimer() {
        if (whChangeTimeTask == null) {
            whChangeTimeTask = new TimerTask() {
                @Override
                public void run() {

                    Iterator<String> it = mVideoSizeChangeHandlers.keySet().iterator();
                    while (it.hasNext()) {
                        String id = it.next();
                        VideoSizeChangeHandler videoSizeChangeHandler = mVideoSizeChangeHandlers.get(id);
                        if (videoSizeChangeHandler != null) {
                            Message message = new Message();
                            // The handler ignores what, so this value has no effect.
                            message.what = 1;
                            videoSizeChangeHandler.sendMessage(message);
                        }
                    }
                }
            };

        }
        if (whChangeTimer == null) {
            whChangeTimer = new Timer();
            whChangeTimer.schedule(whChangeTimeTask, 1000, 1000);//每隔1000ms，发送消息，重绘界面


        }
    }

    /**
     * Cancels the task and the timer, and nulls both so startWhChangeTimer can build them again.
     */
    private void stopWhChangeTimer() {
        if (whChangeTimeTask != null) {
            whChangeTimeTask.cancel();
            whChangeTimeTask = null;
        }

        if (whChangeTimer != null) {
            whChangeTimer.purge();
            whChangeTimer.cancel();
            whChangeTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        // The timer is stopped before the handlers are cleared, so no new messages are sent to
        // handlers that have already been emptied.
        videoListDestroy();
        stopWhChangeTimer();
        clearVideoScreenSizeChangeHandler();
        super.onDestroy();
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        // The fragment has no presenter; all state comes from the view model and the event
        // methods.
        return null;
    }


    /**
     * onClick arrives only in MIX mode and only when the tap is not a fast repeat; onLongClick
     * arrives for every long press.
     */
    public interface MemberItemClickListener {
        void onClick(int index, MemberScreenInfo info);

        void onLongClick(int index, MemberScreenInfo info);
    }

    /**
     * Fired when the screen change button is tapped.
     */
    public interface FullScreenChangeListener {
        void onChangeFullScreen();
    }
}
