/*
 * Size summary for a folder: how many subdirectories and files lie under it, the total size of its
 * files and the size of those in the recycle bin.
 */
package cn.rongcloud.rce.clouddisk.model.result;

public class DirSizeResult {
    /**
     * 获取文件夹容量结果
     */

    private int dirnum;//当前目录下所有子目录数
    private int filenum;//当前目录下所有子文件数
    /**
     * Both sizes use long, so totals past 2,147,483,647 still fit, whereas the two counts are
     * limited to int range.
     */
    private long recyclesize;//当前目录下在回收站中的文件大小
    private long totalsize;//当前目录下所有文件大小

    public int getDirnum() {
        return dirnum;
    }

    public void setDirnum(int dirnum) {
        this.dirnum = dirnum;
    }

    public int getFilenum() {
        return filenum;
    }

    public void setFilenum(int filenum) {
        this.filenum = filenum;
    }

    public long getRecyclesize() {
        return recyclesize;
    }

    public void setRecyclesize(long recyclesize) {
        this.recyclesize = recyclesize;
    }

    public long getTotalsize() {
        return totalsize;
    }

    public void setTotalsize(long totalsize) {
        this.totalsize = totalsize;
    }
}
