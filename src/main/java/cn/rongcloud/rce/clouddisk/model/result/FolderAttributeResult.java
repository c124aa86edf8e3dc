/*
 * Plain setter-filled holder of a folder's properties with no logic. Compared with
 * FileAttributeResult it has no editor, has totalsize instead of size, and adds filenum and
 * dirnum. Unset counts stay 0.
 */
package cn.rongcloud.rce.clouddisk.model.result;

/**
 * Properties of a folder (/dir/attribute).
 */
public class FolderAttributeResult {
    private String creator;
    private long create_time;
    private String namepath;
    /**
     * Kept as a long like a file's size, so large totals fit.
     */
    private long totalsize;
    private long modified;
    /**
     * An int count paired with dirnum; this class keeps them apart and does not add them together.
     */
    private int filenum;
    private int dirnum;

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getNamepath() {
        return namepath;
    }

    public void setNamepath(String namepath) {
        this.namepath = namepath;
    }

    public long getTotalsize() {
        return totalsize;
    }

    public void setTotalsize(long totalsize) {
        this.totalsize = totalsize;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public int getFilenum() {
        return filenum;
    }

    public void setFilenum(int filenum) {
        this.filenum = filenum;
    }

    public int getDirnum() {
        return dirnum;
    }

    public void setDirnum(int dirnum) {
        this.dirnum = dirnum;
    }
}
