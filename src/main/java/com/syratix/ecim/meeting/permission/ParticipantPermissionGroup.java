/*
 * Defines the participant role for RolePermissionGroup. It reports GROUP_PARTICIPANT, grants
 * VIDEO_CHAT and AUDIO_CHAT, and supplies an empty executed-permission list.
 * PermissionGroupFactory also hands out this group for any level it does not list.
 */
package com.syratix.ecim.meeting.permission;

import java.util.ArrayList;
import java.util.List;

public class ParticipantPermissionGroup extends RolePermissionGroup {
    @Override
    public PermissionGroupLevel permissionGroupRole() {
        return PermissionGroupLevel.GROUP_PARTICIPANT;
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
        return new ArrayList<>();
    }
}
