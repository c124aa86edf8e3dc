package cn.rongcloud.rce.lib.config;

import android.text.TextUtils;

import java.util.List;

/**
 * Picks the base URL out of a config section's list of server URLs.
 */
public class UrlHelper {

    /**
     * The first non-empty URL of the list, or "" when there is none.
     */
    public static String getConfigUrl(List<String> urls) {
        if (urls != null) {
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    return url;
                }
            }
        }
        return "";
    }
}
