package com.syratix.ecim.meeting.ui.controller.operate;

/**
 * 会议顶部操作栏监听事件
 */
public interface TopOperateListener {
}
