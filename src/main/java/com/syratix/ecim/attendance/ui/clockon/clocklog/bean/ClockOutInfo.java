/*
 * Declares a plain class with no fields or methods of its own.
 */
package com.syratix.ecim.attendance.ui.clockon.clocklog.bean;

public class ClockOutInfo {
}
