package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The IM section ("im"): the app key and the navigation servers the IM client connects through.
 * A cached config counts only when it holds "navi_urls" (FeatureConfigManager.loadConfig).
 */
public class RongIMInfo {
    @SerializedName("app_key")
    private String appKey;
    @SerializedName("navi_urls")
    private List<String> naviUrls;

    public String getAppKey() {
        return appKey;
    }

    public List<String> getNaviUrls() {
        return naviUrls;
    }
}
