/*
 * Plain favourite record filled through setters, with no logic. Size alone tells a folder from a
 * file, so tests must compare it with -1 rather than 0, because an empty file also has size 0.
 */
package cn.rongcloud.rce.clouddisk.model;

/**
 * One favourite (/favorites/list); size -1 marks a folder.
 */
public class CollectInfo {
    private String docid;
    private String name;
    private long size; // -1: 文件夹
    private String creator;
    /**
     * The underscore in the name carries into the accessors, getCreate_time and setCreate_time.
     */
    private long create_time;
    private String editor;
    private long modified;

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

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
