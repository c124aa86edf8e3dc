/*
 * An enable flag with no setter: its value comes from the constructor or from the parsed config.
 */
package cn.rongcloud.rce.lib.config.model;

public class RemoteControl {
    private boolean enable;

    public RemoteControl(boolean enable) {
        this.enable = enable;
    }

    public boolean getEnable() {
        return enable;
    }
}
