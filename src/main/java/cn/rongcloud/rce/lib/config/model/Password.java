/*
 * Reads one integer from default_password_security_level; it stays 0 when the config omits the
 * key.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

public class Password {
    @SerializedName("default_password_security_level")
    private int defaultPasswordSecurityLevel;

    public int getDefaultPasswordSecurityLevel() {
        return defaultPasswordSecurityLevel;
    }
}
