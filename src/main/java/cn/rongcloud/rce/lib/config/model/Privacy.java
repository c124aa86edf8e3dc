/*
 * One flag from display_mobile, reachable both as a public field and through its getter and
 * setter; it is false when absent.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

public class Privacy {
    @SerializedName("display_mobile")
    public boolean displayMobile;

    public boolean isDisplayMobile() {
        return displayMobile;
    }

    public void setDisplayMobile(boolean displayMobile) {
        this.displayMobile = displayMobile;
    }
}
