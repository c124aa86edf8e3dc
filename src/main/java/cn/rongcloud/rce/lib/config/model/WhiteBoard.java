/*
 * Carries a list of server URL strings, which Gson fills from the "server_urls" key.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WhiteBoard {
    @SerializedName("server_urls")
    private List<String> serverUrls;

    public List<String> getServerUrls() {
        return serverUrls;
    }
}
