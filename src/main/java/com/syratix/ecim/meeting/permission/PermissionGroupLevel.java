package com.syratix.ecim.meeting.permission;

/**
 * The permission group of each meeting role.
 */
public enum PermissionGroupLevel {
    GROUP_ADMIN,
    GROUP_SPEAKER,
    GROUP_PARTICIPANT
}
