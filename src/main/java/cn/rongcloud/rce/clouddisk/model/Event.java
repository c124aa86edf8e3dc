/*
 * Groups event payload classes as static nested classes. Each one holds public fields that its
 * constructor fills. The int constants inside a class are the values its status or mode field is
 * meant to carry. The selection-related classes share one numbering: 1 is normal, 11 is all
 * selected, 22 is none selected and 33 is at least one selected. The classes only carry data, and
 * the shown code neither publishes nor handles them.
 */
package cn.rongcloud.rce.clouddisk.model;

/**
 * 事件
 */

public class Event {
    // 判定是否为 home FragmentActivity
    public static final String DISK_HOME = "disk_home_activity";
    // 判定是否为 folder FragmentActivity
    public static final String FOLDER_CHILD = "folder_child_activity";

    /**
     * 更新首页标题
     */
    public static class DiskHomeTitleEvent {
        /**
         * fromTo is a free String, and the class does not check it against DISK_HOME or
         * FOLDER_CHILD.
         */
        public String fromTo;
        public String title;

        public DiskHomeTitleEvent(String fromTo, String title) {
            this.fromTo = fromTo;
            this.title = title;
        }
    }
    /**
     * 更新首页队列
     */
    public static class DiskHomeQueueEvent {
        /**
         * Has the same fields as DiskHomeTitleEvent, so a receiver can tell the two apart only by
         * class type.
         */
        public String fromTo;
        public String title;

        public DiskHomeQueueEvent(String fromTo, String title) {
            this.fromTo = fromTo;
            this.title = title;
        }
    }

    /**
     * 更新 ActionBar 选择状态
     */
    public static class ChangeActionBarEvent {
        /**
         * Uses the shared scheme of 1, 11, 22 and 33. The constructor accepts any int, so a status
         * outside these values is stored unchanged.
         */
        public static final int SELECTOR_NORMAL = 1;
        public static final int ALL_SELECTOR = 11;
        public static final int ALL_UN_SELECTOR = 22;
        public static final int AT_LEAST_ONE_SELECTOR = 33;
        public int status;
        /**
         * number is stored as given, with no check that it agrees with status. For example,
         * ALL_UN_SELECTOR with number 5 is accepted.
         */
        public int number;

        public ChangeActionBarEvent(int status, int number) {
            this.status = status;
            this.number = number;
        }
    }

    /**
     * 更新 Adapter 选择状态
     */
    public static class ChangeAdapterEvent {
        public static final int ADAPTER_SELECTOR_NORMAL = 1;
        public static final int ADAPTER_SELECTOR_ALL = 11;
        /**
         * Unlike RecycleChangeAdapterEvent and UDChangeAdapterEvent, this class defines no
         * at-least-one value.
         */
        public static final int ADAPTER_SELECTOR_NONE = 22;
        public int status;

        public ChangeAdapterEvent(int status) {
            this.status = status;
        }
    }

    /**
     * 回收站 更新 ActionBar 选择状态
     */
    public static class RecycleActionBarEvent {
        public static final int SELECTOR_NORMAL = 1;
        public static final int ALL_SELECTOR = 11;
        public static final int ALL_UN_SELECTOR = 22;
        /**
         * Its values are the same as in ChangeActionBarEvent, but receivers can tell the two apart
         * by class type.
         */
        public static final int AT_LEAST_ONE_SELECTOR = 33;
        public int status;
        public int number;

        public RecycleActionBarEvent(int status, int number) {
            this.status = status;
            this.number = number;
        }
    }

    /**
     * 回收站 更新 Adapter 选择状态
     */
    public static class RecycleChangeAdapterEvent {
        public static final int ADAPTER_SELECTOR_NORMAL = 1;
        public static final int ADAPTER_SELECTOR_ALL = 11;
        public static final int ADAPTER_SELECTOR_NONE = 22;
        public static final int ADAPTER_SELECTOR_AT_LEAST_ONE = 33;
        public int status;

        public RecycleChangeAdapterEvent(int status) {
            this.status = status;
        }
    }

    /**
     * 上传/下载列表 更新 ActionBar 选择状态
     */
    public static class UDChangeActionBarEvent {
        public static final int SELECTOR_NORMAL = 1;
        public static final int ALL_SELECTOR = 11;
        public static final int ALL_UN_SELECTOR = 22;
        public static final int AT_LEAST_ONE_SELECTOR = 33;
        /**
         * Unlike the other ActionBar events, this one carries no count field.
         */
        public int status;

        public UDChangeActionBarEvent(int status) {
            this.status = status;
        }
    }

    /**
     * 上传/下载列表 清空列表
     */
    public static class UDClearEvent {
        /**
         * No constants for uploadOrDownload are defined here, so the caller chooses its values.
         */
        public int uploadOrDownload;
        public UDClearEvent(int uploadOrDownload) {
            this.uploadOrDownload = uploadOrDownload;
        }
    }

    /**
     * 上传/下载列表 更新 Adapter 选择状态
     */
    public static class UDChangeAdapterEvent {
        public static final int ADAPTER_SELECTOR_NORMAL = 1;
        public static final int ADAPTER_SELECTOR_ALL = 11;
        public static final int ADAPTER_SELECTOR_NONE = 22;
        public static final int ADAPTER_SELECTOR_AT_LEAST_ONE = 33;
        /**
         * Defaults to false and is not set by the constructor. To get true, callers must assign
         * this public field after construction.
         */
        public boolean mIsResetAdapter = false;
        public int uploadOrDownload;
        public int status;

        /**
         * status comes first and uploadOrDownload second. Both are ints, so swapping them still
         * compiles and passes the wrong values.
         */
        public UDChangeAdapterEvent(int status, int uploadOrDownload) {
            this.status = status;
            this.uploadOrDownload = uploadOrDownload;
        }
    }

    /**
     * 文件选中状态变化
     */
    public static class FileSelectorEvent {
        public static final int MODE_ADD = 1;
        public static final int MODE_DEL = 2;
        /**
         * mode is meant to be MODE_ADD or MODE_DEL, but any int is stored.
         */
        public int mode;
        public DirFolderFileInfo dirFolderFileInfo;

        public FileSelectorEvent(int mode, DirFolderFileInfo dirFolderFileInfo) {
            this.mode = mode;
            this.dirFolderFileInfo = dirFolderFileInfo;
        }
    }

    /**
     * 更新排序
     */
    public static class FolderFileSortEvent {
        public static final int NAME_SORT_ASC = 1;
        public static final int NAME_SORT_DESC = 2;
        public static final int TIME_SORT_ASC = 3;
        public static final int TIME_SORT_DESC = 4;
        /**
         * status is meant to be one of the four sort codes 1 to 4, which pair a sort key (name or
         * time) with a direction.
         */
        public int status;

        public FolderFileSortEvent(int status) {
            this.status = status;
        }
    }

    public static class FolderFileFragmentEvent {

        /**
         * This class defines no constants, so the meaning of status rests entirely with the code
         * that sends and reads it.
         */
        public int status;

        public FolderFileFragmentEvent(int status) {
            this.status = status;
        }
    }
}
