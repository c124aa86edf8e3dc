/*
 * Defines the in-range check that ClockOnCalculator delegates to, given position and BSSID inputs.
 */
package com.syratix.ecim.attendance.ui.clockon.clockon;

public interface ClockOnStrategy {
    boolean calculateRange(ClockOnCalculator.CalculatorTool calculatorTool);
}
