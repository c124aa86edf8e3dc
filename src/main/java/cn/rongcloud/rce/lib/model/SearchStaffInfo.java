/*
 * Holds one staff search hit: id, name and portrait URL, all read-only.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A staff member found by a search.
 */
public class SearchStaffInfo {
    /**
     * The JSON key "user_id" is stored in the field id.
     */
    @SerializedName("user_id")
    private String id;
    private String name;
    private String portrait_url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUrl() {
        return portrait_url;
    }
}
