package cn.ixririo.bpm.lib.model.internal;

/**
 * A reply taken as it comes, unparsed: the body text.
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
