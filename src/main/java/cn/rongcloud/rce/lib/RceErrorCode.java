package cn.rongcloud.rce.lib;

/**
 * The result codes of the app server's envelope ({code, msg, result}) and of the client itself.
 * A code that no constant names comes back as UNKNOWN carrying that code and the server's message.
 */
public enum RceErrorCode {
    UNKNOWN(-1, "unknown"),
    SUCCESS(10000, "success"),
    /**
     * The session cookie is missing or no longer known to the server: the user must log in again.
     */
    SESSION_EXPIRED(10001, "session expired"),
    NOT_PERMITTED(10003, "not permitted"),
    ATTENDANCE_GET_NULL(21000, "no attendance rule"),
    EASI_APPROVAL_SPDATE_INVALID(22001, "invalid date"),
    EASI_APPROVAL_APPLY_TIMES_OVER(22002, "too many applications"),
    EASI_APPROVAL_APPLY_NOT_ALLOW(22003, "application not allowed"),
    EASI_APPROVAL_OUT_RECORD_NOT_EXIST(22004, "out-of-office record not found"),
    ARGUMENT_ERROR(30000, "argument error"),
    NETWORK_ERROR(40000, "network error");

    private int value;
    private String msg;

    RceErrorCode(int value, String msg) {
        this.value = value;
        this.msg = msg;
    }

    public int getValue() {
        return value;
    }

    public String getMessage() {
        return msg;
    }

    /**
     * The same as getMessage().
     */
    public String getMsg() {
        return getMessage();
    }

    public static RceErrorCode valueOf(int value) {
        for (RceErrorCode errorCode : RceErrorCode.values()) {
            if (value == errorCode.value) {
                return errorCode;
            }
        }
        UNKNOWN.value = value;
        return UNKNOWN;
    }

    public static RceErrorCode valueOf(int value, String msg) {
        RceErrorCode errorCode = valueOf(value);
        if (msg != null) {
            errorCode.msg = msg;
        }
        return errorCode;
    }

    @Override
    public String toString() {
        return "RceErrorCode{" +
                "value=" + value +
                ", msg='" + msg + '\'' +
                '}';
    }
}
