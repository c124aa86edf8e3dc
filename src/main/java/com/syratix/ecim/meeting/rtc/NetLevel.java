/*
 * Network quality grades with int codes from 1 for HIGH to 4 for LOW.
 */
package com.syratix.ecim.meeting.rtc;

public enum NetLevel {
    HIGH(1),
    NORMAL(2),
    MIDDLE(3),
    LOW(4);

    int value;

    NetLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
