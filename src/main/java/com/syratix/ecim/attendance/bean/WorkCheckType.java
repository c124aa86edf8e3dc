/*
 * Maps the integer codes 0 and 1 to the start-of-work and end-of-work clock kinds.
 */
package com.syratix.ecim.attendance.bean;

public enum WorkCheckType {
    UP_CLOCK(0),//上班／上班 外勤
    DOWN_CLOCK(1);//下班／下班 外勤
    int vale;

    /**
     * Overloads the built-in valueOf(String); an unmatched code such as -1 falls back to UP_CLOCK,
     * the same result as 0.
     */
    public static WorkCheckType valueOf(int vale) {
        for (WorkCheckType workCheckType : WorkCheckType.values()) {
            if (workCheckType.getVale() == vale) {
                return workCheckType;
            }
        }
        return UP_CLOCK;
    }

    WorkCheckType(int i) {
        this.vale = i;
    }

    public int getVale() {
        return vale;
    }
}
