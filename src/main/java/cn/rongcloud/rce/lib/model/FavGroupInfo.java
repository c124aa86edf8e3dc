package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A group of the user's group list, with its member count.
 */
public class FavGroupInfo {
    private String id;
    private String name;
    private String portrait_url;
    /**
     * Gson reads the JSON key "member_count" into this field; the other fields keep their own
     * names as keys.
     */
    @SerializedName("member_count")
    private int count;
    private int type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUrl() {
        return portrait_url;
    }

    public int getCount() {
        return count;
    }

    /**
     * Delegates to GroupType.valueOf, so 1 gives DEPARTMENT and an unknown code such as 9 gives
     * NORMAL.
     */
    public GroupInfo.GroupType getType() {
        return GroupInfo.GroupType.valueOf(type);
    }
}
