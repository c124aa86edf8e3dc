/*
 * Declares an empty class with no fields and no methods of its own.
 */
package com.syratix.ecim.attendance.ui.clockon.statistics.bean;

public class AdminClockLog {
}
