/*
 * Binds each meeting role to an integer code and a permission group. Each constant fetches its
 * PermissionGroup from PermissionGroupFactory once, when the enum is initialised, and both
 * permission checks delegate to that group.
 */
package com.syratix.ecim.meeting.model;

import com.syratix.ecim.meeting.permission.MeetingExecutedPermission;
import com.syratix.ecim.meeting.permission.MeetingPermission;
import com.syratix.ecim.meeting.permission.PermissionGroup;
import com.syratix.ecim.meeting.permission.PermissionGroupFactory;
import com.syratix.ecim.meeting.permission.PermissionGroupLevel;

public enum  Role {
    ADMIN(0x01, PermissionGroupLevel.GROUP_ADMIN),
    SPEAKER(0x02, PermissionGroupLevel.GROUP_SPEAKER),
    PARTICIPANT(0x03, PermissionGroupLevel.GROUP_PARTICIPANT);

    private int value;
    private PermissionGroupLevel level;
    private PermissionGroup permGroup;
    Role(int value, PermissionGroupLevel level){
        this.value = value;
        this.level = level;
        // Runs once per constant during class initialisation; if the factory throws here, the
        // whole Role enum fails to load.
        permGroup = PermissionGroupFactory.getPermissionGroup(level);
    }

    public int getValue(){
        return value;
    }

    public boolean hasPermission(MeetingPermission permission){
        return permGroup.hasPermission(permission);
    }

    public boolean hasExecutedPermission(MeetingExecutedPermission permission){
        return permGroup.hasExecutedPermission(permission);
    }

    /**
     * Returns the role whose code matches; any other value, such as 0 or 4, falls back to
     * PARTICIPANT rather than null, so an unknown code gets participant permissions.
     */
    public static Role createRole(int value){
        for(Role role : Role.values()){
            if(role.getValue() == value){
                return role;
            }
        }
        return PARTICIPANT;
    }
}
