package cn.rongcloud.rce.lib.model;

/**
 * A group as the app server sends it.
 */
public class GroupInfo {
    private String id;
    private String name;
    private String portrait_url;
    private int member_count;
    private int type;
    /**
     * 1 when the group is muted and the requesting user is not its owner (the server decides).
     */
    private int mute_status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMemberCnt() {
        return member_count;
    }

    public String getPortraitUrl() {
        return portrait_url;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portrait_url = portraitUrl;
    }

    public GroupType getType() {
        return GroupType.valueOf(type);
    }

    public boolean isMutedForMe() {
        return mute_status == 1;
    }

    /**
     * What a group stands for: an ordinary chat group, or the group of a department, of a
     * company, or of everyone.
     */
    public enum GroupType {
        NORMAL(0),
        DEPARTMENT(1),
        COMPANY(2),
        ALL(3);

        private final int value;

        GroupType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * An unknown value reads as NORMAL.
         */
        public static GroupType valueOf(int value) {
            for (GroupType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return NORMAL;
        }
    }
}
