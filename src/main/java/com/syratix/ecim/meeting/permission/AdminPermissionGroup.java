/*
 * Defines the group-admin role for RolePermissionGroup. It reports GROUP_ADMIN, grants VIDEO_CHAT
 * and AUDIO_CHAT through onInitPermissions, and returns null from onInitExecutedPermissions.
 */
package com.syratix.ecim.meeting.permission;

import java.util.ArrayList;
import java.util.List;

public class AdminPermissionGroup extends RolePermissionGroup {

    @Override
    public PermissionGroupLevel permissionGroupRole() {
        return PermissionGroupLevel.GROUP_ADMIN;
    }

    @Override
    protected List<MeetingPermission> onInitPermissions() {
        List<MeetingPermission> permissions = new ArrayList<>();
        permissions.add(MeetingPermission.VIDEO_CHAT);
        permissions.add(MeetingPermission.AUDIO_CHAT);
        return permissions;
    }

    @Override
    protected List<MeetingExecutedPermission> onInitExecutedPermissions() {
        return null;
    }
}
