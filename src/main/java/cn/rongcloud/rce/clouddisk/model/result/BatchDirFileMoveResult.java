/*
 * Result of a batch move, with outcomes split into a list of directory move results and a list of
 * file move results.
 */
package cn.rongcloud.rce.clouddisk.model.result;

import java.util.List;

public class BatchDirFileMoveResult {

    /**
     * 移动多个结果
     */

    private List<DirMoveResult> dirs;
    /**
     * The class creates neither list, so each is null until its setter runs.
     */
    private List<FileMoveResult> files;

    public List<DirMoveResult> getDirs() {
        return dirs;
    }

    public void setDirs(List<DirMoveResult> dirs) {
        this.dirs = dirs;
    }

    public List<FileMoveResult> getFiles() {
        return files;
    }

    public void setFiles(List<FileMoveResult> files) {
        this.files = files;
    }
}
