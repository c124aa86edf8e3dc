/*
 * Contract for a role: its level and membership checks for both permission enums.
 */
package com.syratix.ecim.meeting.permission;

public interface PermissionGroup {
    PermissionGroupLevel permissionGroupRole();   //权限角色层级

    boolean hasPermission(MeetingPermission permission); // 是否拥有该权限

    boolean hasExecutedPermission(MeetingExecutedPermission rolePermission);
}
