package cn.rongcloud.rce.clouddisk.model.internal;

/**
 * An answer kept as its raw text.
 */
public class BaseNormalResult {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
