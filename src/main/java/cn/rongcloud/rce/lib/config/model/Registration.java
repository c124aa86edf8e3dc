/*
 * A feature-config section with one enable flag, false until it is parsed or set.
 */
package cn.rongcloud.rce.lib.config.model;

public class Registration {
    private boolean enable;

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
