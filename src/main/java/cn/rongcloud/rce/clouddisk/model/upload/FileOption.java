/*
 * Carries the limits for splitting a file into parts: the smallest and largest part size in bytes
 * and the greatest number of parts. All three are plain long fields with no validation, so zero or
 * negative values pass through unchanged.
 */
package cn.rongcloud.rce.clouddisk.model.upload;

public class FileOption {
    // 分片文件大小的最小值, 字节为单位
    private long partminsize;
    // 分片文件大小的最大值, 字节为单位
    private long partmaxsize;
    // 分片文件的数量, 最多能被分成几分片
    private long partmaxnum;

    public long getPartminsize() {
        return partminsize;
    }

    public void setPartminsize(long partminsize) {
        this.partminsize = partminsize;
    }

    public long getPartmaxsize() {
        return partmaxsize;
    }

    public void setPartmaxsize(long partmaxsize) {
        this.partmaxsize = partmaxsize;
    }

    public long getPartmaxnum() {
        return partmaxnum;
    }

    public void setPartmaxnum(long partmaxnum) {
        this.partmaxnum = partmaxnum;
    }
}
