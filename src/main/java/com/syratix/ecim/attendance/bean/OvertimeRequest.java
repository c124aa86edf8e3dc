/*
 * Carries one long start value for an overtime request, with no validation.
 */
package com.syratix.ecim.attendance.bean;

public class OvertimeRequest {
    private long startDt;

    public long getStartDt() {
        return startDt;
    }

    public void setStartDt(long startDt) {
        this.startDt = startDt;
    }
}
