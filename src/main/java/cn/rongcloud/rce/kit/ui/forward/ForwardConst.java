/*
 * Holds the string keys that the forward, contact-selection, cloud-disk and related screens use as
 * intent extra names, so that senders and receivers read the same key.
 */
package cn.rongcloud.rce.kit.ui.forward;

// 转发
public class ForwardConst {
	public static String FORWARD_MESSAGE = "message";
	public static String FORWARD_MESSAGE_LIST = "message_list";
	/**
	 * This key holds a boolean; the multi-select forward action puts false here.
	 */
	public static String SINGLE_FORWARD = "single_transmit";                    // 单条转发

	public static String IS_MULTI_SELECT = "isMultiSelect";
	public static String IS_FORWARD = "isForward";
	public static String SELECTED_BACK = "selectedContents";
	public static String REMOVED = "removed";
	public static String SELECTED_CONTACTS = "selected_contacts";
    // 来自创建群聊
	public static String CREATE_NEW_CHAT = "create_new_chat";
	public static String FROM_FORWARD_GROUP = "from_forward_first";
    // 来自转发
	public static String FROM_FORWARD = "fromForward";
    // 来自云盘
	public static String IS_FROM_CLOUD_DISK = "is_from_cloud_disk";
    // 来自动态
    public static String IS_FROM_MOMENT = "is_from_moment";
    // 来自外部转发
    public static String IS_FROM_EXTERNAL_SEND = "is_from_external_send";
    // 来自群二维码
    public static String IS_FROM_QRCODE_GROUP = "is_from_qrcode_group";

	/**
	 * These keys hold lists of cloud-disk directory and file ids; the file preview screen passes
	 * an empty list under each.
	 */
	public static String INTENT_DIR_DOCIDS = "dir_docids";
	public static String INTENT_FILE_DOCIDS = "file_docids";
}
