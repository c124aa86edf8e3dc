/*
 * Recycle bin listing for a directory: the current server time plus separate lists of the folders
 * and files held in the bin.
 */
package cn.rongcloud.rce.clouddisk.model.result;

import cn.rongcloud.rce.clouddisk.model.RecyclerFolderFile;

import java.util.List;

public class RecyclerListResult {

    /**
     * 回收站列表结果
     */

    private long servertime;//当前服务器时间

    public long getServertime() {
        return servertime;
    }

    public void setServertime(long servertime) {
        this.servertime = servertime;
    }

    /**
     * Folders and files share the RecyclerFolderFile type, so only the list an item sits in tells
     * them apart.
     */
    private List<RecyclerFolderFile> dirs;//当前目录下回收站中文件夹列表
    private List<RecyclerFolderFile> files;//当前目录下回收站中文件列表

    public List<RecyclerFolderFile> getDirs() {
        return dirs;
    }

    public void setDirs(List<RecyclerFolderFile> dirs) {
        this.dirs = dirs;
    }

    public List<RecyclerFolderFile> getFiles() {
        return files;
    }

    public void setFiles(List<RecyclerFolderFile> files) {
        this.files = files;
    }
}
