/*
 * Plain setter-filled holder of a file's properties with no logic. Values are returned exactly as
 * stored, and the timestamps are raw longs that this class never converts.
 */
package cn.rongcloud.rce.clouddisk.model.result;

/**
 * Properties of a file (/file/attribute).
 */
public class FileAttributeResult {
    private String creator;
    private long create_time;
    /**
     * The location as one string, returned as is; this class does not split it into parts.
     */
    private String namepath;
    private long size;
    private String editor;
    private long modified;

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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getEditor() {
        return editor;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }
}
