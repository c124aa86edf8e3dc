/*
 * Maps the integer keys 0 to 2 to day kinds, each with a Chinese display label returned by
 * getValue().
 */
package com.syratix.ecim.attendance.bean.news;

public enum DateType {
    DATE_TYPE_WORK(0, "工作日"),
    DATE_TYPE_WEEK(1, "休息日"),
    TYPE_LEVEL_HOLIDAY(2, "节假日");

    private int key;
    private String value;

    DateType(int key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Searches values() in order; any other key, such as 7, yields DATE_TYPE_WORK rather than
     * null.
     */
    public static DateType valueOf(int key) {
        for (DateType dateType : DateType.values()) {
            if (dateType.getKey() == key) {
                return dateType;
            }
        }
        return DATE_TYPE_WORK;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
