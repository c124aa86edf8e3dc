package cn.ixririo.bpm.lib.model.internal;

/**
 * The portal's reply envelope without its payload: {"code":200,"success":true,"msg":"..."}.
 * GsonResultInfo adds the payload under "response".
 */
public class GsonBaseInfo {
    private int code;
    private boolean success;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }
}
