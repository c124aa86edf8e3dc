package com.syratix.ecim.meeting.permission;

/**
 * Capabilities checked through hasPermission; the groups here grant only VIDEO_CHAT and
 * AUDIO_CHAT.
 */
public enum MeetingPermission {
    CREATE_WHITE_BOARD,    //创建或删除白板
    USE_WHITE_BOARD,
    RESOURCE_LIBRARY,//资料库
    LOOK_MEMBER_LIST,//查看成员
    LOOK_MEMBER_VIDEO_LIST,//查看成员（含视频数）
    VIDEO_CHAT,//视频聊天
    AUDIO_CHAT,//声音聊天
    CONTROL_SOUND,//控制扬声器
    APPLY_SPEECH,//申请发言
    SPEAKER,//成为主讲人
    TRANSFER_ROLE, //主讲人权限转让
    CONTROL_MEMBER_MIC,//控制其他成员麦克风
    CONTROL_MEMBER_CAMERA,//控制其他成员摄像头
    UPGRADE_MEMBER,//升级成员
    DOWNGRADE_MEMBER,//降级成员
    KICK_OFF_MEMBER //踢出会议成员
}
