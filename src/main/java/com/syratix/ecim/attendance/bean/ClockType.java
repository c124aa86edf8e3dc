/*
 * Maps integer keys 0 to 3 onto clock-result constants with Chinese labels, looked up by key
 * through valueOf(int).
 */
package com.syratix.ecim.attendance.bean;

public enum ClockType {
    TYPE_COMMON(0, "正常"),
    TYPE_LATE(1, "迟到"),
    TYPE_LEVEL(2, "早退"),
    TYPE_MISS(3, "缺卡");

    private int key;
    private String value;

    ClockType(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public static ClockType valueOf(int key) {
        for (ClockType type : ClockType.values()) {
            if (type.key == key) return type;
        }
        // An unknown key such as 9 returns TYPE_COMMON, the same as key 0.
        return TYPE_COMMON;
    }


    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
