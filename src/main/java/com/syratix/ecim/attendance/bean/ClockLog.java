/*
 * Serializable container holding mend_status, month_bk_cnt and total_count as Strings plus a list
 * of ClockLogDetail items.
 */
package com.syratix.ecim.attendance.bean;

import java.io.Serializable;
import java.util.List;

public class ClockLog implements Serializable {
    /**
     * The three counters are Strings, and nothing here ties total_count to items.size(), so the
     * two can differ.
     */
    private String mend_status;
    private String month_bk_cnt;
    private String total_count;
    /**
     * The list is stored and returned as the same reference, not a copy.
     */
    private List<ClockLogDetail> items;

    public String getMend_status() {
        return mend_status;
    }

    public void setMend_status(String mend_status) {
        this.mend_status = mend_status;
    }

    public String getMonth_bk_cnt() {
        return month_bk_cnt;
    }

    public void setMonth_bk_cnt(String month_bk_cnt) {
        this.month_bk_cnt = month_bk_cnt;
    }

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    public List<ClockLogDetail> getItems() {
        return items;
    }

    public void setItems(List<ClockLogDetail> items) {
        this.items = items;
    }
}
