/*
 * An enable flag with no setter: its value comes from the constructor or from the parsed config.
 */
package cn.rongcloud.rce.lib.config.model;

public class Sms {
    private boolean enable;

    public Sms(boolean enable) {
        this.enable = enable;
    }

    public boolean getEnable() {
        return enable;
    }
}
