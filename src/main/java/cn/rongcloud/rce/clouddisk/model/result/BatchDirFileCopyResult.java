/*
 * Result of a batch copy, with outcomes split into a list of directory copy results and a list of
 * file copy results.
 */
package cn.rongcloud.rce.clouddisk.model.result;

import java.util.List;

public class BatchDirFileCopyResult {

    /**
     *复制多个结果
     */

    private List<DirCopyResult> dirs;
    /**
     * The class creates neither list, so each is null until its setter runs.
     */
    private List<FileCopyResult> files;

    public List<DirCopyResult> getDirs() {
        return dirs;
    }

    public void setDirs(List<DirCopyResult> dirs) {
        this.dirs = dirs;
    }

    public List<FileCopyResult> getFiles() {
        return files;
    }

    public void setFiles(List<FileCopyResult> files) {
        this.files = files;
    }
}
