package cn.rongcloud.rce.lib.model.internal;

/**
 * The app server's answer envelope without a payload: {code, msg}.
 */
public class GsonBaseInfo {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
