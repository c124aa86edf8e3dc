/*
 * Groups Android permission names into arrays for location, external storage and phone-related
 * access, each paired with an int code.
 */
package cn.rongcloud.rce.base;

import android.Manifest;

public class PermissionConstants {

    /**
     * 位置权限
     */
    public static final int LOCATION_PERMISSIONS_PERM = 0x00000457;

    /**
     * 位置权限
     */
    public static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * 外部存储权限
     */
    public static final int EXTERNAL_STORAGE_PERMISSIONS_PERM = 0x000008ae;

    /**
     * Lists the write and read storage permissions together in one array.
     */
    public static final String[] EXTERNAL_STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * 电话状态、通讯录读写权限
     */
    public static final int PHONE_PERMISSIONS_PERM = 0x00000d05;

    /**
     * Puts five permissions, covering call log, phone state, contacts and outgoing calls, in one
     * array, so a caller passing it covers all five at once.
     */
    public static final String[] PHONE_PERMISSIONS = {
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.PROCESS_OUTGOING_CALLS};
}
