/*
 * Collects the string keys and integer codes shared by the cloud disk package. These cover intent
 * extras, broadcast action names, item-type and adapter-mode codes, preference keys, database
 * file, table and column names, bundle keys, and two groups of status codes. It holds no logic,
 * only static fields grouped in nested classes.
 */
package cn.rongcloud.rce.clouddisk;

public class Constants {



    /**
     * These four keys are static but not final, so any code can reassign them at runtime, and
     * every later reader then sees the new value.
     */
    public static String FROM_TO_MESSAGE_ACTIVITY = "message_activity";
    public static String FROM_TO_COLLECT_ACTIVITY = "collect_activity";

    public static String FROM_TO_SEARCH_ACTIVITY = "search_activity";

    public static String IS_FROM_CLOUD_DISK = "is_from_cloud_disk";

    /**
     * The values 1 and 2 repeat across the origin, item-type, adapter-mode and selector groups, so
     * a bare value does not show which group it belongs to. Compare it against the constant of the
     * group you expect.
     */
    public static final int FROM_CLOUD_DISK_MESSAGE = 1;
    public static final int FROM_FILE_OPTION = 2;

    public static final int  TYPE_FILE = 1;
    public static final int  TYPE_FOLDER = 2;

    public static final int ADAPTER_NORMAL_MODE = 1;
    public static final int ADAPTER_MULTIPLE_MODE = 2;

    public static final int ADAPTER_SELECTOR_ALL = 1;
    public static final int ADAPTER_SELECTOR_NONE = 2;


    public static final String SP_UTIL_DIR_FILE_SORT = "dir_file_sort";

    public static final String SP_UTIL_WIFI_ENABLE = "wifi_enable";


    //receive stop wait thread
    public static final String ACTION_UPLOAD_STOP_WAIT_INTENT = "action_upload_stop_wait_intent";
    public static final String ACTION_DOWNLOAD_STOP_WAIT_INTENT = "action_download_stop_wait_intent";

    public static final String ACTION_DOWNLOAD_INTENT = "action_download_intent";
    public static final String ACTION_UPLOAD_INTENT = "action_upload_intent";

    public static final String SERVICE_DOWNLOAD_INTENT = "service_download_intent";
    public static final String SERVICE_UPLOAD_INTENT = "service_upload_intent";

    public static final String ACTION_UPLOAD_PAUSE_OTHER_INTENT = "action_upload_pause_other_intent";
    public static final String ACTION_DOWNLOAD_PAUSE_OTHER_INTENT = "action_download_pause_other_intent";

    /**
     * Upload and download tables use the same column strings: uploadUUID, downloadUUID and partId
     * are all id, and the docid, filePath, size, name and rev columns are spelled the same for
     * both. Changing one string changes every table that uses it.
     */
    public static class DB {

        public static final String NAME_DB = "cloud_disk.Db";

        public static final String NAME_DOWNLOAD_TABLE = "download_info";

        public static final String NAME_UPLOAD_TABLE = "upload_info";

        public static final String NAME_PART_UPLOAD_TABLE = "part_upload_info";




        public static final String uploadId = "uploadId";

        /**
         * The stored column string is chuncks, spelled as it stands, so any literal column name
         * used elsewhere has to match it exactly.
         */
        public static final String uploadChuncks = "chuncks";

        public static final String uploadUUID = "id";
        
        public static final String uploadDocId = "docid";

        public static final String uploadFilePath = "filePath";

        public static final String uploadStatus = "uploadStatus";

        public static final String uploadSize = "size";

        public static final String uploadName = "name";

        public static final String uploadRev = "rev";

        public static final String uploadLocation = "uploadLocation";

        public static final String uploadUrl = "uploadUrl";

        public static final String uploadTime = "uploadTime";

        public static final String downloadUUID = "id";

        public static final String partId = "id";

        public static final String downloadUrl = "downloadUrl";

        public static final String downloadDocId = "docid";

        public static final String downloadFilePath = "filePath";

        public static final String downloadStatus = "downloadStatus";

        public static final String downloadSize = "size";

        public static final String downloadName = "name";

        public static final String downloadRev = "rev";

        public static final String downloadLocation = "downloadLocation";

        public static final String downloadTime = "downloadTime";


        public static final String partHeaders = "partHeaders";

        public static final String partNo = "partNo";

        public static final String partETag = "partETag";

        public static final String partSize = "partSize";

        public static final String blockLength = "blockLength";

        public static final String lastblockLength = "lastblockLength";

    }

    /**
     * Request codes 10 and 11 lie outside UploadAction's 100 to 104 range, so the two groups never
     * share a value.
     */
    public static class Request {
        public final static int loading = 10;
        public static final int pause = 11;
    }

    public static class Bundle {

        /**
         * DIC_ID has the same value, docid, as the DB docid columns.
         */
        public final static String DIC_ID = "docid";

        public final static String DIC_TYPE = "doc_type";

        public final static String DIC_NAME = "doc_name";

        public final static String DIC_SIZE = "doc_size";

        public final static String PARENT_DIC_NAME = "parent_name";

        public final static String PARENT_DIC_ID = "parent_docid";

        public static final String FROM_TO = "from_id";

        public static final String FILE_PATH = "file_path";
    }

    public static class UploadAction {
        public final static int ACTION_ERROR = 100;
        public final static int ACTION_PENDING = 101;
        public final static int ACTION_PROGRESS = 102;
        public final static int ACTION_PAUSE = 103;
        public final static int ACTION_COMPLETE = 104;
    }
}
