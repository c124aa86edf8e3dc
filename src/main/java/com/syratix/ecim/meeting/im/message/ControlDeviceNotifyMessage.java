/*
 * Reads a device-control request or reply from the server's JSON: ticket, action, device type, and
 * the operating user's id and name. The string getters return null for a missing key, while the
 * two enum getters convert by exact constant name.
 */
package com.syratix.ecim.meeting.im.message;

import com.syratix.ecim.meeting.model.DeviceType;
import com.syratix.ecim.meeting.model.InviteAction;

import io.rong.imlib.MessageTag;

/**
 * The admin asks to open a member's device (INVITE), or the member answered (REJECT, APPROVE).
 */
@MessageTag(value = "RCM:ControlDevice", flag = MessageTag.NONE)
public class ControlDeviceNotifyMessage extends MeetingMessage {
    public ControlDeviceNotifyMessage(byte[] data) {
        super(data);
    }

    public String getTicket() {
        return string("ticket");
    }

    public InviteAction getAction() {
        // A missing key reads as the empty string, and an empty or unknown name makes valueOf
        // throw IllegalArgumentException.
        return InviteAction.valueOf(json.optString("action"));
    }

    public DeviceType getType() {
        return DeviceType.valueOf(json.optString("type"));
    }

    public String getOpUserId() {
        return string("opUserId");
    }

    public String getOpUserName() {
        return string("opUserName");
    }

    public static final Creator<ControlDeviceNotifyMessage> CREATOR = creator(ControlDeviceNotifyMessage.class);
}
