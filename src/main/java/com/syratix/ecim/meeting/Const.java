/*
 * Holds shared constants for the meeting feature: intent extra keys, request codes, meeting mode
 * values, a permission list, toggle keys, member-grid sizes and guide tags. Only getMaxSelectCount
 * has logic; it picks the pick limit at run time from feature config.
 */
package com.syratix.ecim.meeting;

import android.Manifest;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;

public class Const {
    public static final String INITIAL_CHECKED_IDS = "initialCheckedIds";
    public static final String UN_CHECKABLE_IDS = "uncheckableIds";
    public static final String SELECTED_CONTACTS = "selectedContacts";
    public static final String PICKED_IDS = "pickedIds";

    public static final int FLAG_SELF_UNCHECKABLE_AND_NOT_INCLUDE = 0;

    public static final String SELF_CHECK_FLAG = "selfCheckFlag";
    public static final String FROM = "from";

    /**
     * Request codes 101, 103 and 1000 differ, so each result can be told apart when it comes back.
     */
    public static final int REQUEST_SELECT_RECEIPT = 101;
    public static final String RECEIVER_ID_LIST = "receiver_id_list";

    public static final String LIMIT = "limit";
    public static final String MEETING_ROOM_ID = "meeting_room_id";

    //现场会议模式
    public static class MeetingMode {
        /**
         * Mode values start at 1, so 0 matches neither mode.
         */
        public static final int MIX = 1;
        public static final int SPEAKER = 2;
    }

    public static final int PIN_MAX_SELECT_NUMBER = 500;
    /**
     * Reads the config on each call rather than caching it. A configured count of 200 returns 200,
     * while 0 or a negative value falls back to 500.
     */
    public static int getMaxSelectCount() {
        int max = FeatureConfigManager.getInstance().getPinMaxReceiverCount();
        return max > 0 ? max : PIN_MAX_SELECT_NUMBER;
    }
    public static final int PIN_ADD_MEMBER_SELECT = 103;

    public static final String IDS_ENABLE_REVIEW = "dis_enable_review";
    public static final String IDS_ENABLE_ADD_CONTACTS = "dis_enable_add_contacts";

    public static final int MEETING_PERMISSIONS_PERM = 1000;

    /**
     * All these permissions are listed in one array, so they can be requested together under
     * MEETING_PERMISSIONS_PERM.
     */
    public final static String[] MEETING_PERMISSIONS = {
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.INTERNET,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH,
    };

    /**
     * Each key string equals its constant name.
     */
    public final static String MEETING_ENABLE_MICROPHONE = "MEETING_ENABLE_MICROPHONE";
    public final static String MEETING_ENABLE_SPEAKER = "MEETING_ENABLE_SPEAKER";
    public final static String MEETING_ENABLE_CAMERA = "MEETING_ENABLE_CAMERA";
    public final static String MEETING_SWITCH_CAMERA_FRONT = "MEETING_SWITCH_CAMERA_FRONT";

    //选择会议参会人的时候，会议成员所选列表的展示
    public static final int MEMBER_LIST_SPAN_COUNT = 7;  //一行放7个人
    /**
     * With MEMBER_LIST_SPAN_COUNT this gives 7 × 2 = 14 selected members shown by default.
     */
    public static final int MEMBER_LIST_ROW_COUNT = 2;   //默认展示2排

    public static final String PIN_IS_FROM_DETAIL = "pinIsFromDetail";

    public static final String INVITE_MEMBER_MESSAGE = "INVITE_MEMBER_MESSAGE";

    /**
     * Each tag string equals its constant name, so tags stay distinct as long as names do.
     */
    public static class MeetingGuideTag {
        public static final String MEETING_VIDEO = "MEETING_VIDEO";
        public static final String MEETING_SCROLLER = "MEETING_SCROLLER";
        public static final String MEETING_HELPER = "MEETING_HELPER";
        public static final String MEETING_MANAGER_LOCK = "MEETING_MANAGER_LOCK";
        public static final String MEETING_MANAGER_FORBIDDEN = "MEETING_MANAGER_FORBIDDEN";
        public static final String MEETING_MANAGER_CM = "MEETING_MANAGER_CM";
    }

}
