/*
 * Defines the speaker role for RolePermissionGroup. It reports GROUP_SPEAKER and, like the
 * participant group, grants VIDEO_CHAT and AUDIO_CHAT with an empty executed-permission list, so
 * the two overrides differ only in the reported level.
 */
package com.syratix.ecim.meeting.permission;

import java.util.ArrayList;
import java.util.List;

public class SpeakerPermissionGroup extends RolePermissionGroup {
    @Override
    public PermissionGroupLevel permissionGroupRole() {
        return PermissionGroupLevel.GROUP_SPEAKER;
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
