/*
 * Maps keys 0 and 1 onto two check-status constants with Chinese labels, looked up through
 * valueOf(int).
 */
package com.syratix.ecim.attendance.bean;

public enum  ApprovalCheckStatus {
    STATUS_UN_CHECK(0, "已通过"),
    STATUS_CHECKED(1, "已驳回");

    private int key;
    private String value;

    ApprovalCheckStatus(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public static ApprovalCheckStatus valueOf(int key) {
        for (ApprovalCheckStatus status : ApprovalCheckStatus.values()) {
            if (status.key == key) return status;
        }
        // Every key other than 1 ends up as STATUS_UN_CHECK, since 0 matches it and unknown keys
        // default to it.
        return STATUS_UN_CHECK;
    }


    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
