/*
 * Formats one attendance day's check-in record into a time line and a status line. It also finds
 * or removes the approval message for an approval number in the attendance robot's public-service
 * conversation. The lookups fetch history 20 messages at a time, parse four approval message types
 * into ApplyApprovalDetailInfo and compare approval numbers; one variant also requires pending
 * status. Each delete runs one lookup, removes the found message remotely from the same
 * conversation, posts a MessageDeleteEvent and reports through DeleteMessageCallBack. Lookup and
 * delete results arrive asynchronously through callbacks.
 */
package com.syratix.ecim.attendance.ui.utils;

import android.util.Log;

import cn.rongcloud.rce.base.utils.TimeUtils;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.ApplyCheckStatus;
import com.syratix.ecim.attendance.bean.ClockType;
import com.syratix.ecim.attendance.bean.news.FillInfo;
import com.syratix.ecim.attendance.bean.news.result.ApplyApprovalDetailInfo;
import com.syratix.ecim.attendance.message.RCJClockApprovalMessage;
import com.syratix.ecim.attendance.message.RCJLeaveApprovalMessage;
import com.syratix.ecim.attendance.message.RCJOutWorkApprovalMessage;
import com.syratix.ecim.attendance.message.RCJOverTimeApprovalMessage;

import io.rong.common.RLog;
import io.rong.eventbus.EventBus;
import io.rong.imkit.model.Event;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

public class ClockLogicUtils {
    /**
     * Gives the day's date followed by a check-in time span. getDate() must hold a yyyyMMdd
     * string, which is turned into a timestamp and then re-rendered with the year-month-day
     * pattern.
     */
    public static String getClockLogItemTimeText(FillInfo logInfo){
        String tempTimeText = TimeUtils.timeStamp2DateNormal(TimeUtils.dateStamp2TimeNormal(logInfo.getDate(), "yyyyMMdd"), "yyyy年MM月dd日");
        List<Long> commitTimeList = logInfo.getCheckin_time();
        // Null and empty lists are treated alike: only the no-data text follows the date.
        if (commitTimeList != null && commitTimeList.size() > 0){
            // With two or more times, only the first two form the range; for example, times at
            // 09:01 and 18:05 give the date then "09:01 - 18:05". With exactly one time, the range
            // ends in the no-data text.
            if (logInfo.getCheckin_time().size() > 1) {
                tempTimeText += " " + TimeUtils.timeStamp2Date(commitTimeList.get(0), "HH:mm") +
                        " - " + TimeUtils.timeStamp2Date(commitTimeList.get(1), "HH:mm");
            } else  {
                tempTimeText += " " + TimeUtils.timeStamp2Date(commitTimeList.get(0), "HH:mm") +
                        " - " + StringUtils.getString(R.string.rcj_clock_log_no_data);
            }
        } else {
            tempTimeText += " " + StringUtils.getString(R.string.rcj_clock_log_no_data);
        }
        return tempTimeText;
    }

    /**
     * Builds the status text from getCheckin_status(), which needs at least two entries because
     * both of the first two are read before the loop. When both equal the TYPE_MISS key, the whole
     * result is the single miss-card text; otherwise each entry adds its own part, joined by the
     * separator.
     */
    public static String getClockLogItemStatusText(FillInfo logInfo){
        String tempStatusText = "";
        List<Integer> commitStatusList = logInfo.getCheckin_status();
        if (commitStatusList.get(0) == ClockType.TYPE_MISS.getKey() &&
                commitStatusList.get(1) == ClockType.TYPE_MISS.getKey()) {
            tempStatusText += StringUtils.getString(R.string.rcj_ud_clock_text_miss_card_status);
        } else {
            // isUpMiss marks that index 0 held status 0 and produced no text, so later parts start
            // without a leading separator.
            boolean isUpMiss = false;
            for (int i = 0; i < commitStatusList.size(); i++) {
                // Index 0 has its own switch with the rcj_up_miss_card text for 3; every other
                // index uses rcj_down_miss_card for 3 and may prepend the separator.
                if (i == 0) {
                    switch (commitStatusList.get(i)) {
                        case 0:
                            isUpMiss = true;
                            break;
                        case 1:
                            // Statuses 1 and 2 fill the in- or out-status template with
                            // ClockType.valueOf(code).getValue() for that same code.
                            tempStatusText += String.format(StringUtils.getString(R.string.rcj_ud_clock_text_in_status),
                                    ClockType.valueOf(commitStatusList.get(i)).getValue());
                            break;
                        case 2:
                            tempStatusText += String.format(StringUtils.getString(R.string.rcj_ud_clock_text_out_status),
                                    ClockType.valueOf(commitStatusList.get(i)).getValue());
                            break;
                        case 3:
                            // Status 3 adds text but leaves isUpMiss false, so a following part
                            // still gets the separator.
                            tempStatusText += StringUtils.getString(R.string.rcj_up_miss_card);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Example: [1, 3] gives the in-status text, then the separator and the
                    // down-miss text; [0, 2] gives only the out-status text with no separator. A
                    // status 0 at these indexes adds nothing.
                    switch (commitStatusList.get(i)) {
                        case 1:
                            if (isUpMiss) {
                                tempStatusText += String.format(StringUtils.getString(R.string.rcj_ud_clock_text_in_status),
                                        ClockType.valueOf(commitStatusList.get(i)).getValue());
                            } else {
                                tempStatusText += "\u3001" + String.format(StringUtils.getString(R.string.rcj_ud_clock_text_in_status),
                                        ClockType.valueOf(commitStatusList.get(i)).getValue());
                            }
                            break;
                        case 2:
                            if (isUpMiss) {
                                tempStatusText += String.format(StringUtils.getString(R.string.rcj_ud_clock_text_out_status),
                                        ClockType.valueOf(commitStatusList.get(i)).getValue());
                            } else {
                                tempStatusText += "\u3001" + String.format(StringUtils.getString(R.string.rcj_ud_clock_text_out_status),
                                        ClockType.valueOf(commitStatusList.get(i)).getValue());
                            }
                            break;
                        case 3:
                            if (isUpMiss) {
                                tempStatusText += StringUtils.getString(R.string.rcj_down_miss_card);
                            } else {
                                tempStatusText += "\u3001" + StringUtils.getString(R.string.rcj_down_miss_card);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return tempStatusText;
    }

    /**
     * 根据审批编号删除消息
     */
    public static void deleteCheckInSpMessage(String spNumber, DeleteMessageCallBack deleteMessageCallBack) {
        // Starting at -1 asks for the newest page, so the search runs from the most recent
        // messages. The first message whose approval number matches is the one deleted, whatever
        // its status.
        getMessageByApprovalNumber(-1, spNumber, new HistoryMessageCallBack() {
            @Override
            public void onInMessage(Message message) {
                if (message != null) {
                    Log.d("ClockApprovalProvider", "in message id -> " + message.getMessageId());
                    // The remote delete takes an array, so the single match is wrapped in a
                    // one-element array; the conversation type and robot id are the same ones the
                    // lookup searched.
                    Message[] messages = new Message[1];
                    messages[0] = message;
                    RongIMClient.getInstance().deleteRemoteMessages(Conversation.ConversationType.APP_PUBLIC_SERVICE
                            , FeatureConfigManager.getInstance().getAttendanceRobotId(),
                            messages, new RongIMClient.OperationCallback() {
                                @Override
                                public void onSuccess() {
                                    // Posts a MessageDeleteEvent with the message id on the
                                    // default EventBus, then reports success. On a delete error,
                                    // only false is reported and no event is sent.
                                    EventBus.getDefault().post(new Event.MessageDeleteEvent(message.getMessageId()));
                                    deleteMessageCallBack.onDeleteMessage(true);
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    deleteMessageCallBack.onDeleteMessage(false);
                                }
                            });
                } else {
                    // Null covers both "no match anywhere in history" and "a page fetch failed";
                    // the caller cannot tell them apart.
                    deleteMessageCallBack.onDeleteMessage(false);
                }

            }
        });
    }

    /**
     * Called once per delete request, with true only after the remote delete succeeded.
     */
    public interface DeleteMessageCallBack{
        void onDeleteMessage(boolean isDeleteSuccess);
    }

    /**
     * 根据审批编号且状态为待审批删除消息
     */
    public static void deleteCheckInSpMessageWithChecking(String spNumber, DeleteMessageCallBack deleteMessageCallBack) {
        // Same steps as deleteCheckInSpMessage, but the lookup accepts only a matching message
        // whose status equals the STATUS_UN_CHECK key. A message with the same approval number in
        // another status is kept and skipped over.
        getMessageByApprovalNumberWithChecking(-1, spNumber, new HistoryMessageCallBack() {
            @Override
            public void onInMessage(Message message) {
                if (message != null) {
                    Log.d("ClockApprovalProvider", "in message id -> " + message.getMessageId());
                    Message[] messages = new Message[1];
                    messages[0] = message;
                    RongIMClient.getInstance().deleteRemoteMessages(Conversation.ConversationType.APP_PUBLIC_SERVICE
                            , FeatureConfigManager.getInstance().getAttendanceRobotId(),
                            messages, new RongIMClient.OperationCallback() {
                                @Override
                                public void onSuccess() {
                                    EventBus.getDefault().post(new Event.MessageDeleteEvent(message.getMessageId()));
                                    deleteMessageCallBack.onDeleteMessage(true);
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    deleteMessageCallBack.onDeleteMessage(false);
                                }
                            });
                } else {
                    deleteMessageCallBack.onDeleteMessage(false);
                }

            }
        });
    }

    /**
     * Receives the lookup's single outcome: the matching message, or null when history is
     * exhausted or a fetch fails.
     */
    public interface HistoryMessageCallBack {
        void onInMessage(Message message);
    }

    /**
     * oldestId is the message id each page is fetched from, with -1 for the newest. Each call
     * requests up to 20 messages, and onInMessage fires once per whole search however many pages
     * it takes. spNumber must be non-null once any approval message is parsed.
     */
    public static void getMessageByApprovalNumber(int oldestId, String spNumber, HistoryMessageCallBack historyMessageCallBack) {
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.APP_PUBLIC_SERVICE
                , FeatureConfigManager.getInstance().getAttendanceRobotId(), oldestId, 20,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        // A null or empty page means no older messages remain, which ends the
                        // search with null.
                        if (messages != null && messages.size() > 0) {
                            for (int index = 0; index < messages.size(); index++) {
                                Message message = messages.get(index);
                                ApplyApprovalDetailInfo tempWorkApprovalInfo = null;
                                // Only these four approval message types are parsed. Any other
                                // content leaves tempWorkApprovalInfo null, so that message is no
                                // match; the last message of a page leads to the next page.
                                if (message.getContent() instanceof RCJClockApprovalMessage) {
                                    tempWorkApprovalInfo = GsonUtils.fromJson(((RCJClockApprovalMessage) message.getContent()).getContent(),
                                            ApplyApprovalDetailInfo.class);
                                }
                                if (message.getContent() instanceof RCJLeaveApprovalMessage) {
                                    tempWorkApprovalInfo = GsonUtils.fromJson(((RCJLeaveApprovalMessage) message.getContent()).getContent(),
                                            ApplyApprovalDetailInfo.class);
                                }
                                if (message.getContent() instanceof RCJOutWorkApprovalMessage) {
                                    tempWorkApprovalInfo = GsonUtils.fromJson(((RCJOutWorkApprovalMessage) message.getContent()).getContent(),
                                            ApplyApprovalDetailInfo.class);
                                }
                                if (message.getContent() instanceof RCJOverTimeApprovalMessage) {
                                    tempWorkApprovalInfo = GsonUtils.fromJson(((RCJOverTimeApprovalMessage) message.getContent()).getContent(),
                                            ApplyApprovalDetailInfo.class);
                                }
                                // On a match, return stops the loop so later messages on the page
                                // are never parsed. For example, a 20-message page with no match
                                // passes the 20th message's id as the next oldestId.
                                if (tempWorkApprovalInfo != null && spNumber.equals(tempWorkApprovalInfo.getSp_number())) {
                                    historyMessageCallBack.onInMessage(message);
                                    return;
                                } else if (index == (messages.size() - 1)) {
                                    RLog.d("ClockLogicUtils", "message id ->" + message.getMessageId());
                                    RLog.d("ClockLogicUtils", "message count ->" + messages.size());
                                    getMessageByApprovalNumber(message.getMessageId(), spNumber, historyMessageCallBack);
                                }
                            }
                        } else {
                            RLog.d("ClockLogicUtils", "message end ->");
                            historyMessageCallBack.onInMessage(null);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        RLog.d("RCJClockApprovalProvider", "message error ->" + errorCode.getMessage());
                        // A failed page fetch ends the search with null; no retry is made.
                        historyMessageCallBack.onInMessage(null);
                    }
                });
    }

    /**
     * Same paging search as getMessageByApprovalNumber, with the extra pending-status condition on
     * a match.
     */
    public static void getMessageByApprovalNumberWithChecking(int oldestId, String spNumber, HistoryMessageCallBack historyMessageCallBack) {
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.APP_PUBLIC_SERVICE
                , FeatureConfigManager.getInstance().getAttendanceRobotId(), oldestId, 20,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        if (messages != null && messages.size() > 0) {
                            for (int index = 0; index < messages.size(); index++) {
                                Message message = messages.get(index);
                                ApplyApprovalDetailInfo tempWorkApprovalInfo = null;
                                if (message.getContent() instanceof RCJClockApprovalMessage) {
                                    tempWorkApprovalInfo = GsonUtils.fromJson(((RCJClockApprovalMessage) message.getContent()).getContent(),
                                            ApplyApprovalDetailInfo.class);
                                }
                                if (message.getContent() instanceof RCJLeaveApprovalMessage) {
                                    tempWorkApprovalInfo = GsonUtils.fromJson(((RCJLeaveApprovalMessage) message.getContent()).getContent(),
                                            ApplyApprovalDetailInfo.class);
                                }
                                if (message.getContent() instanceof RCJOutWorkApprovalMessage) {
                                    tempWorkApprovalInfo = GsonUtils.fromJson(((RCJOutWorkApprovalMessage) message.getContent()).getContent(),
                                            ApplyApprovalDetailInfo.class);
                                }
                                if (message.getContent() instanceof RCJOverTimeApprovalMessage) {
                                    tempWorkApprovalInfo = GsonUtils.fromJson(((RCJOverTimeApprovalMessage) message.getContent()).getContent(),
                                            ApplyApprovalDetailInfo.class);
                                }
                                // Example: if the newest message with this number has another
                                // status and an older one is pending, the older one is returned.
                                if (tempWorkApprovalInfo != null && spNumber.equals(tempWorkApprovalInfo.getSp_number())
                                        && tempWorkApprovalInfo.getStatus() == ApplyCheckStatus.STATUS_UN_CHECK.getKey()) {
                                    historyMessageCallBack.onInMessage(message);
                                    return;
                                } else if (index == (messages.size() - 1)) {
                                    RLog.d("ClockLogicUtils", "message id ->" + message.getMessageId());
                                    RLog.d("ClockLogicUtils", "message count ->" + messages.size());
                                    getMessageByApprovalNumberWithChecking(message.getMessageId(), spNumber, historyMessageCallBack);
                                }
                            }
                        } else {
                            RLog.d("ClockLogicUtils", "message end ->");
                            // Reaching the end, or a fetch error below, yields null exactly as in
                            // the non-checking variant.
                            historyMessageCallBack.onInMessage(null);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        RLog.d("RCJClockApprovalProvider", "message error ->" + errorCode.getMessage());
                        historyMessageCallBack.onInMessage(null);
                    }
                });
    }
}
