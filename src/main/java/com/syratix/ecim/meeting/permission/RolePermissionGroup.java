package com.syratix.ecim.meeting.permission;

import java.util.List;

/**
 * A role's permission group: the permissions and executed permissions its subclass lists, read
 * once when the group is made. A null list grants nothing.
 */
public abstract class RolePermissionGroup implements PermissionGroup {
    private final List<MeetingPermission> permissions = onInitPermissions();
    private final List<MeetingExecutedPermission> executedPermissions = onInitExecutedPermissions();

    protected abstract List<MeetingPermission> onInitPermissions();

    protected abstract List<MeetingExecutedPermission> onInitExecutedPermissions();

    @Override
    public boolean hasPermission(MeetingPermission permission) {
        return permissions != null && permissions.contains(permission);
    }

    @Override
    public boolean hasExecutedPermission(MeetingExecutedPermission rolePermission) {
        return executedPermissions != null && executedPermissions.contains(rolePermission);
    }
}
