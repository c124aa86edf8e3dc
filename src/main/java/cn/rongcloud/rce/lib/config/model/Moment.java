/*
 * Holds an enable flag, which the constructor can also set, and the server address from the JSON
 * key server_address, which is null when absent.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

public class Moment {
    private boolean enable;
    @SerializedName("server_address")
    private String serverAddress;

    public Moment(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }

    public String getServerAddress() {
        return serverAddress;
    }
}
