/*
 * Maps numeric codes, whether an HTTP status or the code field of a server JSON reply, to named
 * values that each carry a default message. Callers look a value up by code and can also replace
 * its message.
 */
package cn.rongcloud.rce.clouddisk.net;

public enum DiskErrorCode {
    UNKNOWN(-1, "unknown"),
    DUTY_NOT_FOUND(13000, "duty not found"),
    ARGUMENT_ERROR(30000, "argument error"),
    NETWORK_ERROR(40000, "network error"),
    SUCCESS(10000, "success"),
    MISSING_PARAM(1002, "Missing param.");

    private int code = 0;
    private String msg = "";

    DiskErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Scans every constant for an equal code; an unmatched code such as 404 returns UNKNOWN with
     * its code set to 404.
     */
    public static DiskErrorCode valueOf(int code) {
        DiskErrorCode[] values = DiskErrorCode.values();
        for (DiskErrorCode value : values) {
            if (code == value.getCode()) {
                return value;
            }
        }

        UNKNOWN.code = code;
        return UNKNOWN;
    }

    /**
     * Looks the constant up by code, then sets that constant's message to msg before returning it.
     */
    public static DiskErrorCode valueOf(int code, String msg) {
        DiskErrorCode errorCode = valueOf(code);
        errorCode.msg = msg;
        return errorCode;
    }

    @Override
    public String toString() {
        return "RceErrorCode{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
