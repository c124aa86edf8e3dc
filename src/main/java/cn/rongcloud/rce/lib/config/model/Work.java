package cn.rongcloud.rce.lib.config.model;

/**
 * Holds an enable flag that callers may change and a URL string that has no setter.
 */
public class Work {
    private boolean enable;
    private String url;

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getUrl() {
        return url;
    }
}
