/*
 * Holds one directory listing split into folder entries and file entries, each exposed through a
 * plain getter and setter.
 */
package cn.rongcloud.rce.clouddisk.model.result;

import cn.rongcloud.rce.clouddisk.model.DirFileInfo;
import cn.rongcloud.rce.clouddisk.model.DirFolderInfo;

import java.util.List;

public class DirListResult {
    /**
     * 目录下文件列表结果 和 文件夹 列表结果
     */

    private List<DirFolderInfo> dirs;//目录列表
    /**
     * The class creates neither list, so callers should expect null until the matching setter has
     * run.
     */
    private List<DirFileInfo> files;//文件列表

    public List<DirFolderInfo> getDirs() {
        return dirs;
    }

    public void setDirs(List<DirFolderInfo> dirs) {
        this.dirs = dirs;
    }

    public List<DirFileInfo> getFiles() {
        return files;
    }

    public void setFiles(List<DirFileInfo> files) {
        this.files = files;
    }
}
