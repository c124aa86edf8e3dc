/*
 * Declares a plain class with no fields or methods; ClockUDAdapter uses it as its item type.
 */
package com.syratix.ecim.attendance.ui.clockon.clocklog.bean;

public class ClockUDInfo {
}
