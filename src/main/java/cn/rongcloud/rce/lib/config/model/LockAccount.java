/*
 * A read-only enable flag that stays false unless the parsed config sets it.
 */
package cn.rongcloud.rce.lib.config.model;

public class LockAccount {
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }
}
