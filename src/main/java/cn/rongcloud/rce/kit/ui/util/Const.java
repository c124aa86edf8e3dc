package cn.rongcloud.rce.kit.ui.util;

/**
 * Intent extra keys shared by the kit's screens. USER_ID is also the key the moments kit uses for
 * the implicit user-detail action ("USER_ID"); TARGET_ID and CONVERSATION_TYPE (its int value)
 * are the keys the conversation screens pass on.
 */
public class Const {
    public static final String TARGET_ID = "target_id";
    public static final String CONVERSATION_TYPE = "conversation_type";
    public static final String USER_ID = "USER_ID";
    public static final String USER_NAME = "USER_NAME";
    public static final String PORTRAIT = "PORTRAIT";
    public static final String FROM_FRIEND = "FROM_FRIEND";
    public static final String QR_CODE_TYPE = "QR_CODE_TYPE";
    public static final String GROUP_NAME = "GROUP_NAME";
    public static final String GROUP_PORTRAIT = "GROUP_PORTRAIT";
    public static final String GROUP_MEMBER_SIZE = "GROUP_MEMBER_SIZE";
}
