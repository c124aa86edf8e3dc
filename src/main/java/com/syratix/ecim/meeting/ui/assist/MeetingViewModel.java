/*
 * Keeps one meeting state for the whole process and turns repository and RTC callbacks into Data
 * values that the screens observe. init fills the members, shares, lock, display and screen layout
 * from the join result. It then registers this object as the repository's event, video and
 * status-report listener and starts a one-second elapsed-time tick. clear stops the tick and the
 * listening and replaces every Data, so observers of the old instances hear nothing more.
 * layoutScreens chooses the main screen and the small screens from memberList and screenList, and
 * addScreen, removeScreen and memberUpdated then patch that layout.
 */
package com.syratix.ecim.meeting.ui.assist;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.rongcloud.rce.base.BaseApp;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rtc.api.report.StatusReport;

import com.syratix.ecim.meeting.Const;
import com.syratix.ecim.meeting.api.model.JoinMeetingResult;
import com.syratix.ecim.meeting.api.model.RequestState;
import com.syratix.ecim.meeting.api.model.ResultCallback;
import com.syratix.ecim.meeting.model.AdminTransferChange;
import com.syratix.ecim.meeting.model.AudioLevelChange;
import com.syratix.ecim.meeting.model.AudioLevelInfo;
import com.syratix.ecim.meeting.model.DeviceChange;
import com.syratix.ecim.meeting.model.DeviceControlInvite;
import com.syratix.ecim.meeting.model.DeviceType;
import com.syratix.ecim.meeting.model.MeetingLockStatus;
import com.syratix.ecim.meeting.model.Member;
import com.syratix.ecim.meeting.model.MemberChangedAction;
import com.syratix.ecim.meeting.model.MemberInfo;
import com.syratix.ecim.meeting.model.MemberScreenInfo;
import com.syratix.ecim.meeting.model.Role;
import com.syratix.ecim.meeting.model.RoleChangedUser;
import com.syratix.ecim.meeting.model.RoomControlInfo;
import com.syratix.ecim.meeting.model.ScreenDisplay;
import com.syratix.ecim.meeting.model.ScreenShareChange;
import com.syratix.ecim.meeting.model.ScreenShareInfo;
import com.syratix.ecim.meeting.model.SmallScreenMemberUpdate;
import com.syratix.ecim.meeting.model.StreamResource;
import com.syratix.ecim.meeting.model.SubscribeChange;
import com.syratix.ecim.meeting.model.WhiteBoard;
import com.syratix.ecim.meeting.model.WhiteBoardAction;
import com.syratix.ecim.meeting.rtc.NetLevel;
import com.syratix.ecim.meeting.rtc.RtcManager;
import com.syratix.ecim.meeting.ui.controller.MeetingFloatBoxManager;
import com.syratix.ecim.meeting.ui.view.MeetingFloatBoxView;
import com.syratix.ecim.meeting.ui.view.RcmRtcVideoView;
import com.syratix.ecim.meeting.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The state of the meeting the user is in, shared by every meeting screen: the members, what the
 * main screen and the small screens show, the local devices, and the events of the room. It hears
 * the room's IM messages and the RTC room through a MeetingRepository and turns them into
 * observable values. Values change on the main thread; the screens observe them with
 * {@link Data#observer}.
 */
public class MeetingViewModel implements OnMeetingEventListener, OnMeetingVideoEventListener,
        OnMeetingStatusReportListener {
    private static final String TAG = MeetingViewModel.class.getSimpleName();
    /** One row of the 4-column grid of small screens. */
    private static final int SMALL_SCREEN_MAX_COUNT = 4;

    /**
     * An observable value of the meeting. Its first value (if any) is only read, not delivered.
     * Setting it from another thread hands it to the main thread, in order.
     */
    public static class Data<T> extends MutableLiveData<T> {
        /**
         * getValue returns this until the first setValue, but it is never dispatched, because the
         * MutableLiveData itself starts empty. memberList and smallScreenMemberData rely on this:
         * loops over their getValue find an empty list instead of null before init, while an
         * observer attached then gets no call.
         */
        private final T initial;
        /**
         * Turns true on the first setValue and stays true. A later setValue(null), as
         * resetSomeDate does, therefore makes getValue return null instead of falling back to
         * initial.
         */
        private boolean set;

        Data() {
            this(null);
        }

        Data(T initial) {
            this.initial = initial;
        }

        public void observer(LifecycleOwner owner, Observer<T> observer) {
            observe(owner, observer);
        }

        @Override
        public T getValue() {
            return set ? super.getValue() : initial;
        }

        @Override
        public void setValue(T value) {
            // Set before super.setValue because LiveData dispatches synchronously inside that
            // call. An observer that calls getValue during that dispatch would otherwise still see
            // initial.
            set = true;
            super.setValue(value);
        }

        /**
         * On the main thread the value is set at once, and a following getValue sees it. From any
         * other thread, getValue keeps returning the old value until the posted runnable runs.
         */
        void set(final T value) {
            runOnMain(() -> setValue(value));
        }
    }

    /**
     * Created eagerly with the class, so every caller of getInstance shares one state across
     * meetings; clear is what resets it between them.
     */
    private static final MeetingViewModel INSTANCE = new MeetingViewModel();
    /**
     * Main-looper handler used both by runOnMain and to reschedule mTimer.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Created once and kept through clear; init registers this view model on it again for each
     * meeting.
     */
    private final MeetingRepository mRepository = new MeetingRepository();
    /**
     * Written only by setInMeeting and read only by isInMeeting; init and clear leave it
     * untouched. volatile makes a write on one thread visible to readers on other threads.
     */
    private volatile boolean mInMeeting;
    /**
     * Set only through setInitData, not by init, and set back to null by clear.
     */
    private JoinMeetingResult mJoinMeetingResult;
    /**
     * Taken from elapsedRealtime, which counts from boot and ignores wall-clock changes, so the
     * shown duration is not thrown off when the device clock is changed.
     */
    private long mJoinTime;
    /**
     * Shows the time since init as a Calendar counted from today's midnight, whose hour, minute
     * and second fields read as the elapsed duration.
     */
    private final Runnable mTimer = new Runnable() {
        @Override
        public void run() {
            Calendar passed = Calendar.getInstance();
            passed.set(Calendar.HOUR_OF_DAY, 0);
            passed.set(Calendar.MINUTE, 0);
            passed.set(Calendar.SECOND, 0);
            passed.set(Calendar.MILLISECOND, 0);
            // Example: 3725 s after init, midnight plus 3725 s reads 01:02:05. Beyond 24 h the day
            // advances and the hour starts again from 00.
            passed.add(Calendar.SECOND, (int) ((SystemClock.elapsedRealtime() - mJoinTime) / 1000));
            passedTime.setValue(passed);
            // Reposts itself one second after each run. Each tick recomputes from mJoinTime, so a
            // late tick does not build up error in the shown value.
            MAIN.postDelayed(this, 1000);
        }
    };

    /**
     * Not final because newValues replaces every one of these. A screen must fetch them again
     * after clear, or it keeps observing the ended meeting's instance.
     */
    private Data<Calendar> passedTime;
    private Data<MemberInfo> memberInfo;
    private Data<String> roomId;
    private Data<String> roomFinish;
    private Data<String> onlineKick;
    private Data<DeviceType> disableDevice;
    private Data<AdminTransferChange> adminTransferMessage;
    private Data<Boolean> audioAllMute;
    private Data<Member> kickedMember;
    private Data<DeviceControlInvite> deviceControlInvite;
    private Data<ScreenShareChange> screenShareChange;
    private Data<DeviceChange> deviceChange;
    private Data<NetLevel> netLevel;
    private Data<Boolean> fullScreen;
    private Data<RoleChangedUser> roleChangeUser;
    private Data<MemberScreenInfo> mainScreenMember;
    private Data<ScreenDisplay> display;
    private Data<StatusReport> debugInfo;
    private Data<AudioLevelChange> audioLevel;
    private Data<Integer> meetingMode;
    private Data<RoomControlInfo> roomControlInfo;
    private Data<CopyOnWriteArrayList<Member>> memberList;
    private Data<CopyOnWriteArrayList<ScreenShareInfo>> screenList;
    private Data<SmallScreenMemberUpdate> smallScreenMemberData;
    private Data<Member> speaker;
    private Data<CopyOnWriteArrayList<StreamResource>> initMemberVideoList;
    private Data<SubscribeChange> subscribeChange;
    private Data<MeetingLockStatus> meetingLockStatus;

    private MeetingViewModel() {
        // Fills every Data field while the singleton is built, so no getter ever returns a null
        // Data.
        newValues();
    }

    public static MeetingViewModel getInstance() {
        return INSTANCE;
    }

    private static void runOnMain(Runnable runnable) {
        // Checks the current looper instead of always posting, so a call already on the main
        // thread takes effect before runOnMain returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /** Fresh values, so that the screens of a meeting that ended keep no hold on the next one. */
    private void newValues() {
        passedTime = new Data<>();
        memberInfo = new Data<>();
        roomId = new Data<>();
        roomFinish = new Data<>();
        onlineKick = new Data<>();
        disableDevice = new Data<>();
        adminTransferMessage = new Data<>();
        audioAllMute = new Data<>();
        kickedMember = new Data<>();
        deviceControlInvite = new Data<>();
        screenShareChange = new Data<>();
        deviceChange = new Data<>();
        netLevel = new Data<>();
        // fullScreen starts as false and meetingMode as MIX, and memberList, screenList and the
        // small-screen update start with empty lists, so code reading them before init finds a
        // value instead of null.
        fullScreen = new Data<>(false);
        roleChangeUser = new Data<>();
        mainScreenMember = new Data<>();
        display = new Data<>();
        debugInfo = new Data<>();
        audioLevel = new Data<>();
        meetingMode = new Data<>(Const.MeetingMode.MIX);
        roomControlInfo = new Data<>();
        memberList = new Data<>(new CopyOnWriteArrayList<Member>());
        screenList = new Data<>(new CopyOnWriteArrayList<ScreenShareInfo>());
        // smallScreens() reads this update's list, so it must never be null; every later set in
        // this class also wraps a list.
        smallScreenMemberData = new Data<>(new SmallScreenMemberUpdate(new CopyOnWriteArrayList<MemberScreenInfo>(),
                SmallScreenMemberUpdate.ALL_UPDATE, 0));
        speaker = new Data<>();
        initMemberVideoList = new Data<>();
        subscribeChange = new Data<>();
        meetingLockStatus = new Data<>();
    }

    //region state of the meeting
    public boolean isInMeeting() {
        return mInMeeting;
    }

    public void setInMeeting(boolean inMeeting) {
        mInMeeting = inMeeting;
    }

    /**
     * Only stores the result; applying it is the separate init(result) call.
     */
    public void setInitData(JoinMeetingResult result) {
        mJoinMeetingResult = result;
    }

    public JoinMeetingResult getJoinMeetingResult() {
        return mJoinMeetingResult;
    }

    /**
     * Takes up the meeting just joined: its members, screens, lock and the local devices, then
     * listens to the room.
     */
    public void init(JoinMeetingResult result) {
        // init calls setValue directly and runs mTimer at once, and LiveData's setValue throws off
        // the main thread, so init must be called on the main thread. mJoinTime is taken first so
        // that the first tick at the end reads 00:00:00.
        mJoinTime = SystemClock.elapsedRealtime();
        memberInfo.setValue(result.getUserInfo());
        roomId.setValue(result.getRoomId());
        roomControlInfo.setValue(result.getRoomControlInfo());
        // Passes false as the second argument where onConferenceLockMessage passes true, so
        // observers can tell the state taken at join from one set by a lock message.
        meetingLockStatus.setValue(new MeetingLockStatus(result.getLockStatus(), false));
        // A null member list becomes an empty one, so the loop below and every later
        // getMemberByUserId can iterate it.
        CopyOnWriteArrayList<Member> members = result.getMembers() != null ? result.getMembers()
                : new CopyOnWriteArrayList<Member>();
        // When several members hold SPEAKER, the last one in list order ends up as the speaker.
        for (Member member : members) {
            if (member.getRole() == Role.SPEAKER) {
                speaker.setValue(member);
            }
        }
        // memberList and screenList must be set before display and layoutScreens, because
        // withScreenInfo looks members up by id and allScreens reads both lists. memberInfo, set
        // earlier, lets isMe recognise the local user during the layout.
        memberList.setValue(members);
        screenList.setValue(result.getScreens() != null ? result.getScreens() : new CopyOnWriteArrayList<ScreenShareInfo>());
        display.setValue(withScreenInfo(ScreenDisplay.createScreenDisplay(result.getDisplay())));
        layoutScreens();
        // Listeners are added only after the state is filled, so the first room event already
        // finds members and screens to update.
        mRepository.addOnMeetingEventListener(result.getRoomId(), this);
        mRepository.setOnMeetingVideoEventListener(this);
        mRepository.setOnMeetingStatusReportListener(this);
        // Removing pending ticks first keeps a repeated init from running two timer chains that
        // each post every second.
        MAIN.removeCallbacks(mTimer);
        mTimer.run();
    }

    /** Forgets the meeting that was left: it hears the room no more, and every value starts anew. */
    public void clear() {
        // Stopping the tick first keeps it from writing elapsed time into the fresh passedTime
        // that newValues creates.
        MAIN.removeCallbacks(mTimer);
        mRepository.removeOnMeetingEventListener(this);
        // The RTC callbacks are cleared on RtcManager directly; the repository is only asked to
        // drop the event listener.
        RtcManager.getInstance().setRtcCallback(null);
        RtcManager.getInstance().setStatusReportCallback(null);
        mJoinMeetingResult = null;
        // Observers still attached to the old Data objects stay there and receive nothing more.
        // mInMeeting is left as it is.
        newValues();
    }

    /**
     * Drops the one-time events (toasts, requests, subscriptions) that a meeting screen opened again
     * would otherwise see once more. The end of the meeting and a removal are kept.
     */
    public void resetSomeDate() {
        // Each setValue(null) is delivered at once to active observers, so every observer of these
        // values must ignore null. roomFinish, onlineKick and kickedMember are not reset, so a
        // reopened screen still receives them.
        disableDevice.setValue(null);
        adminTransferMessage.setValue(null);
        audioAllMute.setValue(null);
        deviceControlInvite.setValue(null);
        screenShareChange.setValue(null);
        deviceChange.setValue(null);
        netLevel.setValue(null);
        roleChangeUser.setValue(null);
        subscribeChange.setValue(null);
    }
    //endregion

    //region observable values
    public Data<Calendar> getPassedTime() {
        return passedTime;
    }

    public Data<MemberInfo> getMemberInfo() {
        return memberInfo;
    }

    public Data<String> getRoomId() {
        return roomId;
    }

    public Data<String> getRoomFinish() {
        return roomFinish;
    }

    public Data<String> getOnlineKick() {
        return onlineKick;
    }

    public Data<DeviceType> geOnDisableDevice() {
        return disableDevice;
    }

    public Data<AdminTransferChange> getAdminTransferMessage() {
        return adminTransferMessage;
    }

    public Data<Boolean> getAudioAllMute() {
        return audioAllMute;
    }

    public Data<Member> getKickedMember() {
        return kickedMember;
    }

    public Data<DeviceControlInvite> getDeviceControlInvite() {
        return deviceControlInvite;
    }

    public Data<ScreenShareChange> getScreenShareChange() {
        return screenShareChange;
    }

    public Data<DeviceChange> getDeviceChange() {
        return deviceChange;
    }

    public Data<NetLevel> getNetLevel() {
        return netLevel;
    }

    public Data<Boolean> getFullScreen() {
        return fullScreen;
    }

    public Data<RoleChangedUser> getRoleChangeUser() {
        return roleChangeUser;
    }

    public Data<MemberScreenInfo> getMainScreenMember() {
        return mainScreenMember;
    }

    public Data<ScreenDisplay> getDisplay() {
        return display;
    }

    public Data<StatusReport> getDebugInfo() {
        return debugInfo;
    }

    public Data<AudioLevelChange> getAudioLevel() {
        return audioLevel;
    }

    public Data<Integer> getMeetingMode() {
        return meetingMode;
    }

    public Data<RoomControlInfo> getRoomControlInfo() {
        return roomControlInfo;
    }

    public Data<CopyOnWriteArrayList<Member>> getMemberList() {
        return memberList;
    }

    public Data<CopyOnWriteArrayList<ScreenShareInfo>> getScreenList() {
        return screenList;
    }

    public Data<SmallScreenMemberUpdate> getSmallScreenMemberData() {
        return smallScreenMemberData;
    }

    public Data<Member> getSpeaker() {
        return speaker;
    }

    public Data<CopyOnWriteArrayList<StreamResource>> getInitMemberVideoList() {
        return initMemberVideoList;
    }

    public Data<SubscribeChange> getSubscribeChange() {
        return subscribeChange;
    }

    public Data<MeetingLockStatus> getMeetingLockStatus() {
        return meetingLockStatus;
    }
    //endregion

    //region members
    /** The member with the id, or a bare one carrying only the id when none is in the meeting. */
    public Member getMemberByUserId(String userId) {
        // Matches with equals on each member's userId, so every listed member must have a non-null
        // id. The bare member returned for an unknown id is never added to memberList, so changes
        // that setRole, setLocalMicEnable or onDeviceStateChanged make to it are lost. Member does
        // not override equals, so passing the result to List.remove removes that exact listed
        // object, or nothing when the id was unknown.
        for (Member member : memberList.getValue()) {
            if (member.getUserId().equals(userId)) {
                return member;
            }
        }
        Member member = new Member();
        member.setUserId(userId);
        return member;
    }

    public String getMemberNameByUserId(String userId) {
        for (Member member : memberList.getValue()) {
            if (member.getUserId().equals(userId)) {
                return member.getName();
            }
        }
        // null both for an unknown id and for a listed member without a name.
        return null;
    }

    private boolean isMe(String userId) {
        // False until init sets memberInfo, so nothing counts as the local user before then.
        return memberInfo.getValue() != null && memberInfo.getValue().getUserId().equals(userId);
    }

    /** Tells the observers of the members, the small screen and the main screen showing the member. */
    private void memberUpdated(String userId) {
        // The members were changed in place, so the same list is set again only to make LiveData
        // notify its observers.
        memberList.setValue(memberList.getValue());
        CopyOnWriteArrayList<MemberScreenInfo> small = smallScreens();
        for (int i = 0; i < small.size(); i++) {
            // Only member entries match, not the same user's screen share. Each matching slot is
            // published as its own PART_UPDATE with its index.
            if (small.get(i).getType() == MemberScreenInfo.TAG_MEMBER && small.get(i).getUserId().equals(userId)) {
                // Points the slot at the listed Member object, which may be a different instance
                // from the one the slot held.
                small.get(i).setMember(getMemberByUserId(userId));
                smallScreenMemberData.setValue(new SmallScreenMemberUpdate(small, SmallScreenMemberUpdate.PART_UPDATE, i));
            }
        }
        MemberScreenInfo main = mainScreenMember.getValue();
        if (main != null && main.getType() == MemberScreenInfo.TAG_MEMBER && main.getUserId().equals(userId)) {
            // Publishes the same main entry again so observers redraw it and the float window is
            // told.
            setMainScreen(main);
        }
    }

    private void setRole(String userId, Role role) {
        // Changes the Member in memberList and, for the local user, the separate MemberInfo object
        // as well, but notifies neither. onTransferAdminMessage and onRoleChanged republish both
        // once all roles are set. The screen layout is not recomputed.
        Member member = getMemberByUserId(userId);
        member.setRole(role.getValue());
        MemberInfo me = memberInfo.getValue();
        if (isMe(userId)) {
            me.setRole(role.getValue());
        }
        // Gaining SPEAKER makes the member the speaker; losing it clears the speaker only when
        // that member was the speaker. Example: with B as speaker, C becoming ADMIN leaves B as
        // speaker.
        if (role == Role.SPEAKER) {
            speaker.setValue(member);
        } else if (speaker.getValue() != null && speaker.getValue().getUserId().equals(userId)) {
            speaker.setValue(null);
        }
    }
    //endregion

    //region main screen and small screens
    private CopyOnWriteArrayList<MemberScreenInfo> smallScreens() {
        // The list inside the current update is shared. addScreen, removeScreen and the switch
        // methods change it in place and publish a new update wrapping the same list, and the
        // update's kind and index tell observers what changed. Every update set by this class
        // carries a list, so this never returns null.
        return smallScreenMemberData.getValue().getSmallScreenMemberList();
    }

    private static boolean sameScreen(MemberScreenInfo a, MemberScreenInfo b) {
        // Identity is type plus screen id, because allScreens builds new entry objects on each
        // call. Either argument may be null, and then nothing matches.
        return a != null && b != null && a.getType() == b.getType() && a.getScreenId().equals(b.getScreenId());
    }

    /** Every member and every other member's screen share, as the screens show them. */
    private List<MemberScreenInfo> allScreens() {
        // Shares come before members, which decides both layout ties and which hidden entry
        // nextHidden offers first. The local user's own shares are left out, but the local member
        // is kept.
        List<MemberScreenInfo> all = new ArrayList<>();
        for (ScreenShareInfo share : screenList.getValue()) {
            if (!isMe(share.getUserId())) {
                all.add(new MemberScreenInfo(MemberScreenInfo.TAG_SCREEN, share));
            }
        }
        for (Member member : memberList.getValue()) {
            all.add(new MemberScreenInfo(MemberScreenInfo.TAG_MEMBER, member));
        }
        return all;
    }

    /**
     * The main screen shows a screen share, else the speaker, else the admin, else another member,
     * else the local user; the small screens show the local user first, then the others, as many as
     * fit.
     */
    private void layoutScreens() {
        List<MemberScreenInfo> all = allScreens();
        MemberScreenInfo main = null;
        for (MemberScreenInfo info : all) {
            // The lowest rank wins, and the strict comparison keeps the earlier entry on a tie.
            // Example: with no shares and members [me, A admin, B participant], the ranks are 4, 2
            // and 3, so A is main and the small screens become [me, B].
            if (main == null || rank(info) < rank(main)) {
                main = info;
            }
        }
        CopyOnWriteArrayList<MemberScreenInfo> small = new CopyOnWriteArrayList<>();
        for (MemberScreenInfo info : all) {
            if (!sameScreen(info, main)) {
                // The local user is put first even when four entries are already in, so the list
                // can hold five for a moment; the loop below then drops the last one. Example:
                // [o1, o2, o3, o4] plus me becomes [me, o1, o2, o3].
                if (isMe(info.getUserId()) && info.getType() == MemberScreenInfo.TAG_MEMBER) {
                    small.add(0, info);
                } else if (small.size() < SMALL_SCREEN_MAX_COUNT) {
                    small.add(info);
                }
            }
        }
        while (small.size() > SMALL_SCREEN_MAX_COUNT) {
            small.remove(small.size() - 1);
        }
        smallScreenMemberData.setValue(new SmallScreenMemberUpdate(small, SmallScreenMemberUpdate.ALL_UPDATE, 0));
        // main is null only when there is no entry at all; setMainScreen then publishes null and
        // tells no float window.
        setMainScreen(main);
    }

    private int rank(MemberScreenInfo info) {
        // The ranks are 0 for a share, 1 for the speaker, 2 for an admin, 3 for any other member
        // and 4 for the local user. The local check comes before the role, so the local user ranks
        // 4 even as speaker or admin.
        if (info.getType() == MemberScreenInfo.TAG_SCREEN) {
            return 0;
        }
        if (isMe(info.getUserId())) {
            return 4;
        }
        Role role = info.getMember().getRole();
        return role == Role.SPEAKER ? 1 : role == Role.ADMIN ? 2 : 3;
    }

    private void setMainScreen(MemberScreenInfo main) {
        mainScreenMember.setValue(main);
        if (main != null) {
            notifyFloatBox(MeetingFloatBoxView.ACTION_UPDATE_VIDEO, main);
        }
    }

    /** A screen comes into the meeting: into the small screens when there is room. */
    private void addScreen(MemberScreenInfo info) {
        CopyOnWriteArrayList<MemberScreenInfo> small = smallScreens();
        for (int i = 0; i < small.size(); i++) {
            // An entry already in a small screen, such as a member who joined again, replaces its
            // slot in place.
            if (sameScreen(small.get(i), info)) {
                small.set(i, info);
                smallScreenMemberData.setValue(new SmallScreenMemberUpdate(small, SmallScreenMemberUpdate.PART_UPDATE, i));
                return;
            }
        }
        // The entry becomes main when nothing is main or when it is the main entry itself. A new
        // entry never takes the main screen from another by rank; only layoutScreens applies
        // ranks. When four small screens are already filled the entry is shown nowhere, and
        // nextHidden may pick it later.
        if (mainScreenMember.getValue() == null || sameScreen(mainScreenMember.getValue(), info)) {
            setMainScreen(info);
        } else if (small.size() < SMALL_SCREEN_MAX_COUNT) {
            small.add(info);
            smallScreenMemberData.setValue(new SmallScreenMemberUpdate(small, SmallScreenMemberUpdate.ADD, small.size() - 1));
        }
    }

    /** A screen leaves the meeting: its place goes to a screen not shown yet. */
    private void removeScreen(int type, String screenId) {
        CopyOnWriteArrayList<MemberScreenInfo> small = smallScreens();
        MemberScreenInfo main = mainScreenMember.getValue();
        // For member entries, removeScreen is called with the user id as screenId, so a member
        // entry matches only when its screen id equals that user id.
        if (main != null && main.getType() == type && main.getScreenId().equals(screenId)) {
            // When the main entry leaves, the first hidden entry takes its place. When nothing is
            // hidden, the first small screen, where layoutScreens puts the local user, moves up
            // with a DELETE at index 0. If the small screens are empty too, main becomes null.
            MemberScreenInfo next = nextHidden();
            if (next == null && !small.isEmpty()) {
                next = small.remove(0);
                smallScreenMemberData.setValue(new SmallScreenMemberUpdate(small, SmallScreenMemberUpdate.DELETE, 0));
            }
            setMainScreen(next);
            return;
        }
        for (int i = 0; i < small.size(); i++) {
            if (small.get(i).getType() == type && small.get(i).getScreenId().equals(screenId)) {
                small.remove(i);
                smallScreenMemberData.setValue(new SmallScreenMemberUpdate(small, SmallScreenMemberUpdate.DELETE, i));
                // Callers take the entry out of memberList or screenList before calling; otherwise
                // nextHidden would find the just-removed entry hidden and put it straight back.
                // The refill goes through addScreen, which appends it at the end as an ADD.
                MemberScreenInfo next = nextHidden();
                if (next != null) {
                    addScreen(next);
                }
                return;
            }
        }
    }

    /** A screen of the meeting that neither the main screen nor a small screen shows. */
    private MemberScreenInfo nextHidden() {
        // Checks each entry against main and every small screen, in allScreens order, so a hidden
        // share is offered before a hidden member.
        for (MemberScreenInfo info : allScreens()) {
            boolean shown = sameScreen(info, mainScreenMember.getValue());
            for (MemberScreenInfo item : smallScreens()) {
                shown |= sameScreen(info, item);
            }
            if (!shown) {
                return info;
            }
        }
        return null;
    }

    public void refreshMainScreen() {
        // Sets the same objects again only to make observers redraw. Before init, display is null
        // and null is what gets delivered.
        mainScreenMember.setValue(mainScreenMember.getValue());
        display.setValue(display.getValue());
    }

    public void refreshSmallScreens() {
        // Publishes the current list again as a full update without changing it.
        smallScreenMemberData.setValue(new SmallScreenMemberUpdate(smallScreens(), SmallScreenMemberUpdate.ALL_UPDATE, 0));
    }

    public void setFullScreen(boolean isFullScreen) {
        fullScreen.setValue(isFullScreen);
    }

    /** The small screen at the position and the main screen change places. */
    public void switchScreenFromSmallToBig(int position, MemberScreenInfo info) {
        // The caller passes the entry found at position as info; that slot receives the old main,
        // and info becomes main. Example: with main A and small [me, B], switch(1, B) gives main B
        // and small [me, A]. Nothing happens for an out-of-range position or when nothing is main.
        CopyOnWriteArrayList<MemberScreenInfo> small = smallScreens();
        MemberScreenInfo main = mainScreenMember.getValue();
        if (position < 0 || position >= small.size() || main == null) {
            return;
        }
        small.set(position, main);
        smallScreenMemberData.setValue(new SmallScreenMemberUpdate(small, SmallScreenMemberUpdate.PART_UPDATE, position));
        setMainScreen(info);
    }

    /** The small screen at the position shows the picked member or share instead of the previous one. */
    public void exchangeVideoMember(int position, MemberScreenInfo picked, MemberScreenInfo previous) {
        CopyOnWriteArrayList<MemberScreenInfo> small = smallScreens();
        if (position < 0 || position >= small.size()) {
            return;
        }
        // Only the slot changes; the main screen and the entry that left the slot are not touched.
        small.set(position, picked);
        smallScreenMemberData.setValue(new SmallScreenMemberUpdate(small, SmallScreenMemberUpdate.PART_UPDATE, position));
    }

    /** Fills in what a display shows: the speaker or the screen share it names. */
    private ScreenDisplay withScreenInfo(ScreenDisplay screenDisplay) {
        // Changes and returns the given object. A SPEAKER display gets its member, or a bare one
        // when the id is unknown. A SCREEN display gets a share built from its own ids, with the
        // sharer's name taken from memberList, or null when the sharer is not listed. Any other
        // type, or a missing id, leaves the display as it is.
        if (screenDisplay.getType() == ScreenDisplay.Display.SPEAKER && screenDisplay.getUserId() != null) {
            screenDisplay.setMemberScreenInfo(new MemberScreenInfo(MemberScreenInfo.TAG_MEMBER,
                    getMemberByUserId(screenDisplay.getUserId())));
        } else if (screenDisplay.getType() == ScreenDisplay.Display.SCREEN && screenDisplay.getScreenId() != null) {
            ScreenShareInfo share = new ScreenShareInfo();
            share.setUserId(screenDisplay.getUserId());
            share.setScreenId(screenDisplay.getScreenId());
            share.setName(getMemberNameByUserId(screenDisplay.getUserId()));
            screenDisplay.setMemberScreenInfo(new MemberScreenInfo(MemberScreenInfo.TAG_SCREEN, share));
        }
        return screenDisplay;
    }

    /** Tells the float window (when it shows) of a new main screen, or that the meeting is over. */
    private void notifyFloatBox(String action, MemberScreenInfo data) {
        // Sends nothing unless the float window is showing. Otherwise a local in-app broadcast
        // carries the action and the entry, which is null when the meeting is left.
        if (!MeetingFloatBoxManager.getInstance().isShow()) {
            return;
        }
        Intent intent = new Intent(MeetingFloatBoxView.BroadcastReceiver_Action);
        intent.putExtra(MeetingFloatBoxView.INTENT_ACTION, action);
        intent.putExtra(MeetingFloatBoxView.INTENT_FLOAT_BOX_DATA, data);
        LocalBroadcastManager.getInstance(BaseApp.getInstance()).sendBroadcast(intent);
    }
    //endregion

    //region local devices
    public void initRoom(boolean isCamera, boolean isMicrophone) {
        // Needs roomControlInfo, so it must run after init. It applies the chosen camera and mic
        // and the stored speakerphone state.
        RoomControlInfo control = roomControlInfo.getValue();
        mRepository.setLocalVideoEnable(isCamera);
        mRepository.setLocalMicEnable(isMicrophone);
        RtcManager.getInstance().setEnableSpeakerphone(control.isSpeakerEnable());
        // The camera switch runs only once. When control says rear camera and not yet switched,
        // the camera is switched and the switch is marked, so a second initRoom does not flip it
        // back.
        if (!control.isCameraIsFront() && !control.isCameraSwitch()) {
            control.setCameraSwitch(true);
            RtcManager.getInstance().switchCamera();
        }
    }

    public void startRtcChat(RcmRtcVideoView localVideo, ResultCallback<Boolean> callback) {
        mRepository.startRtcChat(localVideo, callback);
    }

    public void setLocalMicEnable(boolean isEnable) {
        // The mic state is kept in four places (RTC, room control, the local MemberInfo and the
        // listed member), and each is updated. memberUpdated then notifies the list and the
        // screens, but memberInfo itself is not published again. This needs memberInfo and
        // roomControlInfo, which init sets.
        mRepository.setLocalMicEnable(isEnable);
        roomControlInfo.getValue().setMicrophoneEnable(isEnable);
        memberInfo.getValue().setMicrophone(isEnable);
        getMemberByUserId(memberInfo.getValue().getUserId()).setMicrophone(isEnable);
        memberUpdated(memberInfo.getValue().getUserId());
    }

    public void setLocalVideoEnable(boolean isEnable) {
        // Same steps as setLocalMicEnable, for the camera.
        mRepository.setLocalVideoEnable(isEnable);
        roomControlInfo.getValue().setCameraEnable(isEnable);
        memberInfo.getValue().setCamera(isEnable);
        getMemberByUserId(memberInfo.getValue().getUserId()).setCamera(isEnable);
        memberUpdated(memberInfo.getValue().getUserId());
    }

    public void setLocalSpeakerEnable(boolean isEnable) {
        // Updates the RTC speakerphone and the stored control; no value is published again.
        RtcManager.getInstance().setEnableSpeakerphone(isEnable);
        roomControlInfo.getValue().setSpeakerEnable(isEnable);
    }

    public void setLocalScreenShareEnable(boolean isEnable) {
        // Only records the state in room control; it does not start or stop any capture.
        roomControlInfo.getValue().setScreenShareEnable(isEnable);
    }

    public void switchCamera() {
        // Flips the stored facing on each call so room control follows the real camera.
        // cameraSwitch, which initRoom uses, is not touched.
        RtcManager.getInstance().switchCamera();
        RoomControlInfo control = roomControlInfo.getValue();
        control.setCameraIsFront(!control.isCameraIsFront());
    }

    public void deviceSyncCamera(String roomId, boolean isOpen) {
        // These sync, approve and reject requests pass a null callback, so their outcome is not
        // reported.
        mRepository.deviceSyncCamera(roomId, isOpen, null);
    }

    public void deviceSyncMic(String roomId, boolean isOpen) {
        mRepository.deviceSyncMic(roomId, isOpen, null);
    }

    public void deviceApprove(String roomId, String ticket) {
        // ticket is the one received in the DeviceControlInvite, and it goes back with the
        // approval or the rejection.
        mRepository.deviceApprove(roomId, ticket, null);
    }

    public void deviceReject(String roomId, String ticket) {
        mRepository.deviceReject(roomId, ticket, null);
    }

    public void deviceControlCamera(String roomId, String userId, boolean isOpen, Callback<GsonBaseInfo> callback) {
        mRepository.deviceControlCamera(roomId, userId, isOpen, callback);
    }

    public void deviceControlMic(String roomId, String userId, boolean isOpen, Callback<GsonBaseInfo> callback) {
        mRepository.deviceControlMic(roomId, userId, isOpen, callback);
    }
    //endregion

    //region subscriptions of remote streams
    /** Reports an RTC request's outcome to the screen that asked for it. */
    private static class RequestCallback implements ResultCallback<String> {
        /**
         * Each request gets its own Data, so the results of concurrent requests do not mix. set is
         * used because the repository may call back on another thread. LiveData keeps the result,
         * so an observer attached after it arrives still receives it. The user id passed on
         * success is not forwarded.
         */
        final Data<RequestState> state = new Data<>();

        @Override
        public void onSuccess(String userId) {
            state.set(new RequestState(RequestState.State.SUCCESS));
        }

        @Override
        public void onFail(int errorCode) {
            state.set(new RequestState(RequestState.State.FAILED));
        }
    }

    public LiveData<RequestState> subscribeAudio(String userId) {
        RequestCallback callback = new RequestCallback();
        mRepository.subscribeAudio(userId, callback);
        return callback.state;
    }

    public LiveData<RequestState> unSubscribeAudio(String userId) {
        RequestCallback callback = new RequestCallback();
        mRepository.unSubscribeAudio(userId, callback);
        return callback.state;
    }

    /** The user's audio and camera, the camera into the view. */
    public LiveData<RequestState> subscribeResource(String userId, RcmRtcVideoView videoView) {
        RequestCallback callback = new RequestCallback();
        mRepository.subscribeResource(userId, videoView, true, callback);
        return callback.state;
    }

    /** The user's audio, camera and screen share, each into its view (either may be null). */
    public LiveData<RequestState> subscribeResource(String userId, RcmRtcVideoView videoView, RcmRtcVideoView screenView) {
        RequestCallback callback = new RequestCallback();
        mRepository.subscribeResource(userId, videoView, screenView, true, callback);
        return callback.state;
    }

    public LiveData<RequestState> unSubscribeResource(String userId) {
        RequestCallback callback = new RequestCallback();
        mRepository.unSubscribeResource(userId, callback);
        return callback.state;
    }

    public LiveData<RequestState> unSubscribeScreen(String userId) {
        RequestCallback callback = new RequestCallback();
        mRepository.unSubscribeScreen(userId, callback);
        return callback.state;
    }
    //endregion

    //region room events (IM messages, on the main thread)
    @Override
    public void onMemberChanged(MemberChangedAction action, Member member) {
        CopyOnWriteArrayList<Member> members = memberList.getValue();
        switch (action) {
            // Any listed member with the same id is removed first, so a member who joins again is
            // listed once, at the end. addScreen then replaces that member's slot or main entry.
            case JOIN:
                members.remove(getMemberByUserId(member.getUserId()));
                members.add(member);
                memberList.setValue(members);
                addScreen(new MemberScreenInfo(MemberScreenInfo.TAG_MEMBER, member));
                break;
            case LEAVE:
            case KICK:
                // The list is changed before removeScreen runs, so nextHidden cannot bring the
                // member back.
                members.remove(getMemberByUserId(member.getUserId()));
                memberList.setValue(members);
                removeScreen(MemberScreenInfo.TAG_MEMBER, member.getUserId());
                if (action == MemberChangedAction.KICK) {
                    kickedMember.setValue(member);
                }
                break;
            case DESTROY:
                // A destroyed room finishes the meeting like a finish message for the current room
                // id.
                onFinishMeetingMessage(roomId.getValue());
                break;
            default:
                break;
        }
    }

    @Override
    public void onTransferAdminMessage(String opUserId, String toUserId) {
        // Both roles are set before anything is published, and if opUserId equals toUserId the
        // user ends as ADMIN. The new admin's name is null when that admin is not listed, and the
        // main screen is not chosen again.
        setRole(opUserId, Role.PARTICIPANT);
        setRole(toUserId, Role.ADMIN);
        memberInfo.setValue(memberInfo.getValue());
        memberList.setValue(memberList.getValue());
        adminTransferMessage.setValue(new AdminTransferChange(toUserId, getMemberNameByUserId(toUserId)));
    }

    @Override
    public void onDeviceChangeAllMessage(boolean isApply, List<String> userIds) {
        // The local user goes through setLocalMicEnable, which changes the RTC microphone too, and
        // audioAllMute carries the flag for a notice. Other members are only marked, and each one
        // publishes memberList again on its own.
        for (String userId : userIds) {
            if (isMe(userId)) {
                setLocalMicEnable(isApply);
                audioAllMute.setValue(isApply);
            } else {
                getMemberByUserId(userId).setMicrophone(isApply);
                memberUpdated(userId);
            }
        }
    }

    @Override
    public void onConferenceLockMessage(boolean isLocked) {
        meetingLockStatus.setValue(new MeetingLockStatus(isLocked, true));
    }

    @Override
    public void onRoomModeChangeMessage(int mode, Member member) {
        // A null member keeps the current speaker. refreshMainScreen publishes main and display
        // again so observers redraw for the new mode; the layout is not recomputed.
        if (member != null) {
            speaker.setValue(member);
        }
        meetingMode.setValue(mode);
        refreshMainScreen();
    }

    @Override
    public void onScreenShareMessage(ScreenShareChange change) {
        ScreenShareInfo share = change.getScreenShareInfo();
        CopyOnWriteArrayList<ScreenShareInfo> shares = screenList.getValue();
        // Every share with the same screen id is dropped, and the new one is added when enabled,
        // so an enable message for a known id replaces that share. Iterating a
        // CopyOnWriteArrayList walks a snapshot, so removing inside the loop is allowed.
        for (ScreenShareInfo old : shares) {
            if (old.getScreenId().equals(share.getScreenId())) {
                shares.remove(old);
            }
        }
        if (change.isEnable()) {
            shares.add(share);
        }
        screenList.setValue(shares);
        // The change is published before the screens follow it.
        screenShareChange.setValue(change);
        if (change.isEnable()) {
            // The local user's own share is never put on a screen. Removal is tried for every
            // disabled share and finds nothing when that share was not shown.
            if (!isMe(share.getUserId())) {
                addScreen(new MemberScreenInfo(MemberScreenInfo.TAG_SCREEN, share));
            }
        } else {
            removeScreen(MemberScreenInfo.TAG_SCREEN, share.getScreenId());
        }
    }

    @Override
    public void onOpenDeviceInvite(DeviceControlInvite invite) {
        // Answered through deviceApprove or deviceReject with the invite's ticket.
        deviceControlInvite.setValue(invite);
    }

    /** A member's device changed; a device of the local user turned off here was the admin's doing. */
    @Override
    public void onDeviceStateChanged(String userId, DeviceType deviceType, boolean isOpen) {
        // For an unknown user the change goes to a bare member and is lost, but deviceChange is
        // still published. Any type other than Camera counts as the microphone.
        Member member = getMemberByUserId(userId);
        if (deviceType == DeviceType.Camera) {
            member.setCamera(isOpen);
        } else {
            member.setMicrophone(isOpen);
        }
        memberUpdated(userId);
        deviceChange.setValue(new DeviceChange(userId, deviceType, isOpen));
        // disableDevice fires only when a device of the local user turns off, never when one turns
        // on.
        if (isMe(userId) && !isOpen) {
            disableDevice.setValue(deviceType);
        }
    }

    @Override
    public void onDisplayChanged(ScreenDisplay change) {
        // Fills in the speaker or share entry before publishing, as init does.
        display.setValue(withScreenInfo(change));
    }

    @Override
    public void onRoleChanged(List<RoleChangedUser> users, String opUserId) {
        for (RoleChangedUser user : users) {
            // On the main thread each setValue is delivered at once, so observers receive every
            // changed user in turn, not only the last. memberInfo and memberList are published
            // once after the loop.
            setRole(user.getUserId(), user.getRole());
            roleChangeUser.setValue(user);
        }
        memberInfo.setValue(memberInfo.getValue());
        memberList.setValue(memberList.getValue());
    }

    @Override
    public void onWhiteBoardPageChanged(String wbId, int currPage, String mediaId) {
    }

    @Override
    public void onWhiteBoardChanged(WhiteBoardAction action, WhiteBoard change) {
    }

    @Override
    public void onFinishMeetingMessage(String ridOrMid) {
        // An empty id falls back to the current room id.
        roomFinish.setValue(TextUtils.isEmpty(ridOrMid) ? roomId.getValue() : ridOrMid);
        notifyFloatBox(MeetingFloatBoxView.ACTION_LEVEL_ROOM, null);
    }

    /** The same account joined this meeting on another device: this one leaves. */
    @Override
    public void onSameOnlineLeaveMessage(String roomId, String userId, int platform) {
        // Only the local user's id counts; the same event for another member changes nothing.
        if (isMe(userId)) {
            onlineKick.setValue(userId);
            notifyFloatBox(MeetingFloatBoxView.ACTION_LEVEL_ROOM, null);
        }
    }

    @Override
    public void onNewDeviceMessage(String newDeviceId) {
        // Only logged; the meeting state does not change.
        LogUtils.d(TAG, "another device of this account: " + newDeviceId);
    }
    //endregion

    //region RTC room events (on the RTC engine's thread)
    private String screenIdOf(String userId) {
        // Returns the first share of the user, or null when the user shares nothing. Callers run
        // it inside runOnMain, so screenList is read on the main thread.
        for (ScreenShareInfo share : screenList.getValue()) {
            if (share.getUserId().equals(userId)) {
                return share.getScreenId();
            }
        }
        return null;
    }

    @Override
    public void onInitVideoList(final CopyOnWriteArrayList<StreamResource> resources) {
        // The whole block runs on the main thread, where screenList is read and each resource gets
        // its user's screen id. A null list is published as null.
        runOnMain(() -> {
            if (resources != null) {
                for (StreamResource resource : resources) {
                    resource.screenId = screenIdOf(resource.userId);
                }
            }
            initMemberVideoList.setValue(resources);
        });
    }

    @Override
    public void onAddVideoUser(final StreamResource resource) {
        runOnMain(() -> {
            // Both values may be set in one run. The screen one carries the user's screen id; the
            // camera-and-audio one takes !isHasVideo as its last argument, which is true for an
            // audio-only user. Because both are set on the main thread, each reaches active
            // observers in turn.
            if (resource.isHasScreen) {
                subscribeChange.setValue(new SubscribeChange(true, resource.userId, screenIdOf(resource.userId), true, false));
            }
            if (resource.isHasVideo || resource.isHasAudio) {
                subscribeChange.setValue(new SubscribeChange(true, resource.userId, null, false, !resource.isHasVideo));
            }
        });
    }

    @Override
    public void onUserOffline(StreamResource resource) {
        // An offline user is handled the same way as one who left.
        onUserLeft(resource);
    }

    @Override
    public void onVideoEnabled(String userId, boolean isEnable) {
    }

    /** Unsubscribes what the user no longer publishes. */
    @Override
    public void onUserLeft(final StreamResource resource) {
        runOnMain(() -> {
            // The flags describe what the user still publishes, so both values can be set in one
            // run. The screen id is looked up when the block runs and is null once the share has
            // left screenList.
            if (!resource.isHasScreen) {
                subscribeChange.setValue(new SubscribeChange(false, resource.userId, screenIdOf(resource.userId), true, false));
            }
            if (!resource.isHasVideo && !resource.isHasAudio) {
                subscribeChange.setValue(new SubscribeChange(false, resource.userId, null, false, false));
            }
        });
    }

    @Override
    public void onFirstFrameDraw(String s, String s1) {
    }

    /** The connection's round trip gives the network level shown in the top bar. */
    @Override
    public void onStatusReport(StatusReport statusReport) {
        // Both values go through set because status reports arrive on the RTC engine's thread.
        debugInfo.set(statusReport);
        long rtt = statusReport.rtt;
        // A round trip below 100 is HIGH, below 200 NORMAL, below 400 MIDDLE, and anything else
        // LOW. Example: 150 gives NORMAL and 400 gives LOW.
        netLevel.set(rtt < 100 ? NetLevel.HIGH : rtt < 200 ? NetLevel.NORMAL : rtt < 400 ? NetLevel.MIDDLE : NetLevel.LOW);
    }

    @Override
    public void onAudioReceivedLevel(List<AudioLevelInfo> audioLevelInfos) {
        // Wraps the reported list in one change and hands it to the main thread.
        audioLevel.set(new AudioLevelChange(audioLevelInfos));
    }
    //endregion
}
