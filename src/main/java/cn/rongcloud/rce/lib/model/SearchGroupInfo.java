/*
 * Holds one group search hit, with Gson renaming the JSON keys onto the Java field names through
 * @SerializedName. The type is left as the raw integer code.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A group found by a search; getType() is the GroupInfo.GroupType value.
 */
public class SearchGroupInfo {
    private String id;
    /**
     * Maps JSON "name" to groupName; the other annotated fields are renamed the same way.
     */
    @SerializedName("name")
    private String groupName;
    @SerializedName("portrait_url")
    private String groupPortraitUrl;
    @SerializedName("member_count")
    private int memberCnt;
    private int type;

    public String getId() {
        return id;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupPortraitUrl() {
        return groupPortraitUrl;
    }

    public int getMemberCnt() {
        return memberCnt;
    }

    /**
     * Returns the raw integer; pass it to GroupInfo.GroupType.valueOf for an enum, where unknown
     * codes read as NORMAL.
     */
    public int getType() {
        return type;
    }
}
