/*
 * Holder of a push notification's conversation type, object name, target id, received time, title
 * and content, each with a getter and setter.
 */
package io.rong.push.notification;

import io.rong.push.RongPushClient;

/** Stand-in for the IM push library's notification: what a local notification shows and concerns. */
public class PushNotificationMessage {
    private RongPushClient.ConversationType conversationType;
    private String objectName;
    private String targetId;
    private long receivedTime;
    private String pushTitle;
    private String pushContent;

    public RongPushClient.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(RongPushClient.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }
}
