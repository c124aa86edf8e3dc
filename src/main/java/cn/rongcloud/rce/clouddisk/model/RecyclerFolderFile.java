/*
 * Plain recycle-bin row with five setter-filled fields and no logic. Unlike the listing classes it
 * has no favourite, creator or type field. Unset fields stay null or 0.
 */
package cn.rongcloud.rce.clouddisk.model;

/**
 * A folder or file in a recycle bin (/recycle/list).
 */
public class RecyclerFolderFile {
    private String docid;
    private String name;
    private long size;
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
