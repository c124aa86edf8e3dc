/*
 * Maps the integer codes 0 and 1 to clock record kinds.
 */
package com.syratix.ecim.attendance.bean;

public enum RecordType {
    UD_CLOCK(0),//上／下班
    OUT_CLOCK(1);//上／下班 外勤
    int vale;

    /**
     * Scans values() in order; any unmatched code, such as 5, returns UD_CLOCK, so an unknown code
     * reads the same as 0.
     */
    public static RecordType valueOf(int vale) {
        for (RecordType recordType : RecordType.values()) {
            if (recordType.getVale() == vale) {
                return recordType;
            }
        }
        return UD_CLOCK;
    }

    RecordType(int i) {

        this.vale = i;

    }

    public int getVale() {
        return vale;
    }
}
