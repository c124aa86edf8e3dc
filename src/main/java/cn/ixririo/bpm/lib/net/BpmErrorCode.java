/*
 * Maps numeric server codes to named constants with messages. A lookup scans values() and falls
 * back to UNKNOWN.
 */
package cn.ixririo.bpm.lib.net;

public enum  BpmErrorCode {

    UNKNOWN(-1, "unknown"),
    DUTY_NOT_FOUND(13000, "duty not found"),
    ARGUMENT_ERROR(30000, "argument error"),
    NETWORK_ERROR(40000, "network error"),
    SUCCESS(200, "success"),
    MISSING_PARAM(1002, "Missing param.");

    private int code;
    private String msg;

    BpmErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public static BpmErrorCode valueOf(int code) {
        for (BpmErrorCode errorCode: values()) {
            if (code == errorCode.getCode()) {
                return  errorCode;
            }
        }

        // An unmatched code is written into the shared UNKNOWN constant. For example, valueOf(500)
        // leaves UNKNOWN.getCode() at 500 for every later reader.
        UNKNOWN.code = code;
        return UNKNOWN;
    }

    public static BpmErrorCode valueOf(int code, String errorString) {
        BpmErrorCode errorCode = valueOf(code);
        // The new message stays on the constant itself, so a later valueOf for the same code also
        // returns it.
        errorCode.msg = errorString;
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
