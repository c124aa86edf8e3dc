/*
 * Maps integer keys 1 to 4 onto application-mode constants, each with a Chinese label;
 * valueOf(int) does the key lookup.
 */
package com.syratix.ecim.attendance.bean;

public enum  ApprovalApplyMode {
    MODE_APPLAY_REPLACE_CARD(1, "补卡申请"),
    MODE_APPLAY_LEAVE(2, "请假申请"),
    MODE_APPLAY_OVER_TIME(3, "加班申请"),
    MODE_APPLAY_OUT(4, "外勤申请");

    private int key;
    private String value;

    ApprovalApplyMode(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public static ApprovalApplyMode valueOf(int key) {
        for (ApprovalApplyMode mode : ApprovalApplyMode.values()) {
            if (mode.key == key) return mode;
        }
        // Unmatched keys, including 0, fall back to MODE_APPLAY_REPLACE_CARD, so a bad key cannot
        // be told apart from key 1.
        return MODE_APPLAY_REPLACE_CARD;
    }


    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
