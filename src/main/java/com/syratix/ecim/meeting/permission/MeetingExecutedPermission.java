package com.syratix.ecim.meeting.permission;

/**
 * Actions on a member's role or devices, checked through hasExecutedPermission.
 */
public enum MeetingExecutedPermission {
    UPGRADE, //升级成为主讲人，不包括管理员
    DOWNGRADE, //降级成为普通成员
    CONTROL_VIDEO, //开启或关闭成员视频
    CONTROL_MIC, //开启或关闭成员声音
    KICK_OFF, //踢出会议
    ACCEPT_TRANSFER_ROLE//接受转让
}
