/*
 * Holds one day's check-in entries (a date string, lists of times and status codes) plus two UI
 * flags that callers toggle through plain setters. The class is Serializable without a declared
 * serialVersionUID, so the runtime derives one from the class shape; adding or renaming fields
 * breaks reading previously serialized copies.
 */
package com.syratix.ecim.attendance.bean;

import java.io.Serializable;
import java.util.List;

public class MendLogDetail implements Serializable {
    private boolean isCheck;//选中状态是否被选中
    private String checkin_date;//日期
    /**
     * The getter returns this same list, so changes a caller makes show through here; nothing ties
     * its length to checkin_status.
     */
    private List<Long> checkin_time;//时间
    private List<Integer> checkin_status;//状态
    private boolean isSelectorType;

    public boolean isSelectorType() {
        return isSelectorType;
    }

    public void setSelectorType(boolean selectorType) {
        isSelectorType = selectorType;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getCheckin_date() {
        return checkin_date;
    }

    public void setCheckin_date(String checkin_date) {
        this.checkin_date = checkin_date;
    }

    public List<Long> getCheckin_time() {
        return checkin_time;
    }

    public void setCheckin_time(List<Long> checkin_time) {
        this.checkin_time = checkin_time;
    }

    public List<Integer> getCheckin_status() {
        return checkin_status;
    }

    public void setCheckin_status(List<Integer> checkin_status) {
        this.checkin_status = checkin_status;
    }
}
