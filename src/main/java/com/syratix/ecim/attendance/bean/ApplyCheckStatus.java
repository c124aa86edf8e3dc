/*
 * Maps integer keys 0 to 4 onto review-status constants, each carrying a Chinese display label,
 * for lookup by key through valueOf(int).
 */
package com.syratix.ecim.attendance.bean;

public enum ApplyCheckStatus {
    STATUS_UN_CHECK(0, "审核中"),
    STATUS_CHECKED(1, "已通过"),
    STATUS_REJECT(2, "已驳回"),
    STATUS_CANCEL(3, "已撤销"),
    STATUS_RESET(4, "已调休");

    private int key;
    private String value;

    ApplyCheckStatus(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public static ApplyCheckStatus valueOf(int key) {
        for (ApplyCheckStatus status : ApplyCheckStatus.values()) {
            if (status.key == key) return status;
        }
        // Any key without a match, such as 7 or -1, yields STATUS_UN_CHECK rather than null.
        return STATUS_UN_CHECK;
    }


    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
