package cn.rongcloud.rce.lib.model;

/**
 * The basic record of any user id, robots and applications included.
 */
public class UserBasicInfo {
    private String id;
    private String name;
    private String portrait_url;
    private int user_type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUrl() {
        return portrait_url;
    }

    public UserType getUserType() {
        return UserType.valueOf(user_type);
    }
}
