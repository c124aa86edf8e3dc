/*
 * Two flags of the call section of the feature config, read from the JSON keys staff_enable and
 * visitor_enable; a key that is absent leaves its flag false.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

public class Call {
    @SerializedName("staff_enable")
    private boolean staffEnable;
    @SerializedName("visitor_enable")
    private boolean visitorEnable;

    public boolean getStaffEnable() {
        return staffEnable;
    }

    public void setStaffEnable(boolean staffEnable) {
        this.staffEnable = staffEnable;
    }

    public boolean getVisitorEnable() {
        return visitorEnable;
    }

    public void setVisitorEnable(boolean visitorEnable) {
        this.visitorEnable = visitorEnable;
    }
}
