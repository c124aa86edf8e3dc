package cn.rongcloud.rce.clouddisk.utils;

import java.util.Locale;

/**
 * Rules shared by the cloud disk's screens and transfers.
 */
public class LogicUtils {

    /**
     * The id of a transfer: one per file (docid) and name, so the same file saved under two names
     * makes two transfers.
     */
    public static int generateId(String docid, String name) {
        return (docid + "/" + name).hashCode();
    }

    /**
     * A size in bytes as shown, e.g. 0 B, 512 B, 1.5 KB, 12.3 MB.
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
