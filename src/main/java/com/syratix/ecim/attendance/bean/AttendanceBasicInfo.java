/*
 * Serializable bundle joining an AttendanceInfo rule object, a list of ClockLogDetail records, an
 * int is_workday and an out_times String, with plain accessors only.
 */
package com.syratix.ecim.attendance.bean;

import java.io.Serializable;
import java.util.List;

public class AttendanceBasicInfo implements Serializable {
    private AttendanceInfo atnd_rule;
    /**
     * The list is stored and returned by reference, so changes made through getItems() show in
     * this object.
     */
    private List<ClockLogDetail> items;
    private int is_workday;
    private String out_times;

    public AttendanceInfo getAtnd_rule() {
        return atnd_rule;
    }

    public void setAtnd_rule(AttendanceInfo atnd_rule) {
        this.atnd_rule = atnd_rule;
    }

    public List<ClockLogDetail> getItems() {
        return items;
    }

    public void setItems(List<ClockLogDetail> items) {
        this.items = items;
    }

    public int getIs_workday() {
        return is_workday;
    }

    public void setIs_workday(int is_workday) {
        this.is_workday = is_workday;
    }

    public String getOut_times() {
        return out_times;
    }

    public void setOut_times(String out_times) {
        this.out_times = out_times;
    }
}
