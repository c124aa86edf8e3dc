package com.syratix.ecim.meeting.model;

/**
 * The admin's request to open a device of the local user, or the answer to the admin's request;
 * the ticket goes back with the answer.
 */
public class DeviceControlInvite {
    private String ticket;
    private InviteAction action;
    private DeviceType deviceType;
    private String opUserId;
    private String opUserName;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public InviteAction getAction() {
        return action;
    }

    public void setAction(InviteAction action) {
        this.action = action;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setOpUserId(String opUserId) {
        this.opUserId = opUserId;
    }

    public void setOpUserName(String opUserName) {
        this.opUserName = opUserName;
    }
}
