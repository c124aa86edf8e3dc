package com.syratix.ecim.attendance.contacts.clockaction;

/**
 * The remark screen's model: CAOutModel's pass-through to AttendanceTask, which already has every
 * method IRAModel asks for.
 */
public class RAModel extends CAOutModel implements RAContacts.IRAModel {
}
