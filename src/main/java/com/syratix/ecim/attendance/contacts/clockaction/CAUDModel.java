package com.syratix.ecim.attendance.contacts.clockaction;

/**
 * The clock-on screen's model: CAOutModel's pass-through to AttendanceTask, which already has
 * every method ICAUDModel asks for.
 */
public class CAUDModel extends CAOutModel implements CAUDContacts.ICAUDModel {
}
