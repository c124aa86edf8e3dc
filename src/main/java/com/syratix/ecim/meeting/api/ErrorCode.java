package com.syratix.ecim.meeting.api;

/**
 * The meeting part's own failure codes, handed to a ResultCallback's onFail.
 */
public enum ErrorCode {
    RTC_ERROR(-1);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
