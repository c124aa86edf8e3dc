package com.syratix.ecim.meeting.ui.controller.operate;

/**
 * 会议底部操作栏监听事件
 */
public interface BottomOperateListener {
}
