/*
 * Callbacks through which MeetingRepository reports instant messages for one meeting room, each
 * already unpacked into model values.
 */
package com.syratix.ecim.meeting.ui.assist;

import com.syratix.ecim.meeting.model.DeviceControlInvite;
import com.syratix.ecim.meeting.model.DeviceType;
import com.syratix.ecim.meeting.model.Member;
import com.syratix.ecim.meeting.model.MemberChangedAction;
import com.syratix.ecim.meeting.model.RoleChangedUser;
import com.syratix.ecim.meeting.model.ScreenDisplay;
import com.syratix.ecim.meeting.model.ScreenShareChange;
import com.syratix.ecim.meeting.model.WhiteBoard;
import com.syratix.ecim.meeting.model.WhiteBoardAction;

import java.util.List;

public interface OnMeetingEventListener {

    void onMemberChanged(MemberChangedAction action, Member member);

    void onTransferAdminMessage(String opUserId, String toUserId);

    void onDeviceChangeAllMessage(boolean isApply, List<String> userIds);

    void onConferenceLockMessage(boolean isLocke);

    /**
     * member is non-null only when mode is the speaker mode; for every other mode it is null.
     */
    void onRoomModeChangeMessage(int mode, Member member);

    void onScreenShareMessage(ScreenShareChange change);

    void onOpenDeviceInvite(DeviceControlInvite invite);

    void onDeviceStateChanged(String userId, DeviceType deviceType, boolean isOpen);

    void onDisplayChanged(ScreenDisplay change);

    void onRoleChanged(List<RoleChangedUser> users, String opUserId);

    /**
     * MeetingRepository consumes whiteboard and page-turn messages without calling this method or
     * onWhiteBoardChanged.
     */
    void onWhiteBoardPageChanged(String wbId, int currPage, String mediaId);

    void onWhiteBoardChanged(WhiteBoardAction action, WhiteBoard change);

    void onFinishMeetingMessage(String ridOrMid);
    //当同帐号多设备登录，错误提醒同个帐号下有其他设备在线
    void onSameOnlineLeaveMessage(String roomId, String userId, int platform);
    //当多设备登录有新的设备加入时发送此消息，通知前面已服务器为准
    void onNewDeviceMessage(String newDeviceId);

}
