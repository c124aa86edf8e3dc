/*
 * A feature-config section with one enable flag, false until it is parsed or set.
 */
package cn.rongcloud.rce.lib.config.model;

public class Secret {
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
