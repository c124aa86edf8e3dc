package cn.rongcloud.rce.base.utils;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps the files it saves for the user (downloads, images).
 */
public class PathUtils {

    private static final String ROOT_DIR = "RCE";

    /**
     * The app's folder on the external storage, created when missing.
     */
    public static String getExternalRootPath() {
        File root = new File(Environment.getExternalStorageDirectory(), ROOT_DIR);
        if (!root.exists()) {
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }

    /**
     * root/dir/name, with the folder root/dir created when missing.
     */
    public static String generateSavePath(String root, String dir, String name) {
        File folder = new File(root, dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name).getAbsolutePath();
    }
}
