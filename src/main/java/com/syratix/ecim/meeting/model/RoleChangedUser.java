package com.syratix.ecim.meeting.model;

/**
 * A member whose role changed, with the new role (Role's value).
 */
public class RoleChangedUser {
    private String userId;
    private String userName;
    private int role;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public Role getRole() {
        return Role.createRole(role);
    }
}
