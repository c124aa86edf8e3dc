/*
 * Holds one enable flag, fixed at construction because the class has no setter.
 */
package cn.rongcloud.rce.lib.config.model;

public class WaterMark {
    private boolean enable;

    public WaterMark(boolean enable) {
        this.enable = enable;
    }

    public boolean getEnable() {
        return enable;
    }
}
