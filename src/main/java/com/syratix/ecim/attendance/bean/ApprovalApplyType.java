/*
 * Maps integer keys 1 to 5 onto approval-type constants, each with a Chinese label, looked up by
 * key through valueOf(int).
 */
package com.syratix.ecim.attendance.bean;

public enum  ApprovalApplyType {
    TYPE_OUT(1, "外勤"),
    TYPE_LEVEL_S(2, "公假"),
    TYPE_LEVEL_B(3, "调休"),
    TYPE_ADJUST_WORK(4, "漏刷卡"),
    TYPE_FORGET_CLOCK(5, "其他");

    private int key;
    private String value;

    ApprovalApplyType(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public static ApprovalApplyType valueOf(int key) {
        for (ApprovalApplyType type : ApprovalApplyType.values()) {
            if (type.key == key) return type;
        }
        // Keys outside 1 to 5 return TYPE_OUT, the same constant as key 1, so the result is never
        // null.
        return TYPE_OUT;
    }


    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
