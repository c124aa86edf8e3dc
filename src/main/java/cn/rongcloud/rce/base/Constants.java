/*
 * Holds shared keys, names and codes as static fields: intent extra keys, stored setting keys,
 * Android component and action names, two request codes and one boolean flag. Fields without final
 * can be reassigned at runtime by any class. Fields with final are compile-time constants that
 * Java copies into each caller, so changing one means rebuilding the classes that use it.
 */
package cn.rongcloud.rce.base;

public class Constants {
    public static String AUTHORITY = "chat";
    public static String SCHEME = "rce";
    public static final String APP_ID = "YOUR_APP_ID";

    public static String ANDROID_MANIFEST_MEMBER_LIST = ".MemberList";
    public static String ANDROID_MANIFEST_MEMBER_SELECTED = ".MemberSelect";
    public static String ANDROID_MANIFEST_CAPTURE = ".Capture";
    public static String ANDROID_MANIFEST_FORWARD = "cn.rongcloud.action.Forward";
    public static String ANDROID_MANIFEST_CLOUD_DISK_FOLDER_SELECTOR = ".FolderSelector";

    /**
     * CONVERSATION_TYPE holds "conversationType" while the field conversationType at the end holds
     * "conversation_type"; they are different keys, so writer and reader must use the same field.
     */
    public static String CONVERSATION_TYPE = "conversationType";
    public static String TARGET_ID = "targetId";
    public static String WEB_TITLE = "web_title";
    public static String WEB_URL = "web_url";
    public static String ID = "id";

    public static String RE_LOGIN = "reLogin";

    public static String FLOATING_CALL_FLAG ="floating_call_flag";//是否悬浮通话
    public static String SHARE_TO_FRIEND_ACTIVITY ="share_to_friend";
    public static String SHARE_TO_CLOUD_DISK_ACTIVITY ="share_to_cloud_disk";

    public static String NOTIFICATION_FLAG_REMIND ="notification_setting_reminder";

    public static String MULTI_APPLY_CLOCK_LIST ="multi_apply_clock_list";//批量请求要打卡的人员列表
    public static String USER_POLICY_AGREE ="user_policy_agree";//用户协议同意

    public static String COMPANY_SETTING_APP_DATA ="new_company_setting_app_data";
    public static String COMPANY_SETTING_HAS_SET ="new_company_setting_has_set";

    public static final String INTENT_ACTION_MODE = "action_mode";
    public static final String INTENT_FILE_URL = "file_url";
    public static final String INTENT_FILE_DOCIDS = "file_docids";
    public static final String INTENT_FILE_DOCNAMES = "file_docnames";
    public static final String INTENT_DIR_DOCIDS = "dir_docids";
    public static final String INTENT_DIR_DOCNAMES = "dir_docnames";

    /**
     * The two codes differ, so a result handler can tell the overlay result from the media
     * projection result.
     */
    public static final int OVERLAY_PERMISSION_REQUEST_CODE = 1001;
    public static final int MEDIA_PROJECTION_REQUEST_CODE = 1002;
    /**
     * Has no initializer, so it is false until some code sets it.
     */
    public static boolean COMPANY_SETTING_ENABLE;

    public static String conversationType = "conversation_type";


}
