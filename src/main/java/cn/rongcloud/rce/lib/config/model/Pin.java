/*
 * An enable flag plus the integer from max_receiver_count; they stay false and 0 when their keys
 * are absent.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

public class Pin {
    private boolean enable;
    @SerializedName("max_receiver_count")
    private int maxReceiverCount;

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getMaxReceiverCount() {
        return maxReceiverCount;
    }
}
