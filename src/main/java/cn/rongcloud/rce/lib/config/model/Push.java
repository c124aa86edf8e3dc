/*
 * An enable flag with no setter: its value comes from the constructor or from the parsed config.
 */
package cn.rongcloud.rce.lib.config.model;

public class Push {
    private boolean enable;

    public Push(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }
}
