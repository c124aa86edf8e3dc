package com.syratix.ecim.meeting.model;

/**
 * A step of the admin's request to open a member's device: the request, then its refusal or
 * approval.
 */
public enum InviteAction {
    INVITE,
    REJECT,
    APPROVE
}
