/*
 * Wraps one page of mend-log data: counters for remaining and used make-up quotas, plus a list of
 * MendLogDetail entries. Every accessor reads or writes a field directly, with no checks.
 */
package com.syratix.ecim.attendance.bean;

import java.util.List;

public class MendLogResult {
    /**
     * Kept separately from items, and nothing here keeps it equal to items.size().
     */
    private int total_count;//总记录条数
    private int bk_limit_cnt;//本月可上补卡月份剩余次数
    private int bk_total;//共计补卡次数
    private int allow_bk;//现可补卡剩余次数
    private List<MendLogDetail> items;//可选日志数结构

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getBk_limit_cnt() {
        return bk_limit_cnt;
    }

    public void setBk_limit_cnt(int bk_limit_cnt) {
        this.bk_limit_cnt = bk_limit_cnt;
    }

    public int getBk_total() {
        return bk_total;
    }

    public void setBk_total(int bk_total) {
        this.bk_total = bk_total;
    }

    public List<MendLogDetail> getItems() {
        return items;
    }

    public void setItems(List<MendLogDetail> items) {
        this.items = items;
    }

    public int getAllow_bk() {
        return allow_bk;
    }

    public void setAllow_bk(int allow_bk) {
        this.allow_bk = allow_bk;
    }
}
