/*
 * Read-only: a login flag from login_enable and a URL string from share_url, which are false and
 * null when absent.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

public class QrCode {
    @SerializedName("login_enable")
    private boolean loginEnable;
    @SerializedName("share_url")
    private String shareUrl;

    public boolean isLoginEnable() {
        return loginEnable;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
