/*
 * Plain entry record filled through setters, with no logic. doctype is a bare int, so code that
 * branches on entry kind compares it with the listed numbers. A doctype outside them still passes
 * through here unchanged.
 */
package cn.rongcloud.rce.clouddisk.model;

/**
 * A top entry of the disk (/entrydoc2/get): doctype 1 personal, 3 company, 4 shared.
 */
public class HomeDocInfo {
    private String docid;
    private String name;
    private int doctype;
    /**
     * Null when unset, so compare it as "1".equals(favorite); a missing value then counts as not a
     * favourite.
     */
    private String favorite; // "1" 已收藏, "0" 未收藏
    private String creator;
    /**
     * Microseconds: 2,000,000 here is 2,000 ms, or two seconds, once divided by 1000 for Date.
     */
    private long create_time; // 微秒
    private String editor;
    private long modified; // 微秒
    /**
     * Byte count kept as a long, so files past 2 GB still fit.
     */
    private long size; // 字节数
    private String rev;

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

    public int getDoctype() {
        return doctype;
    }

    public void setDoctype(int doctype) {
        this.doctype = doctype;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getRev() {
        return rev;
    }

    public void setRev(String rev) {
        this.rev = rev;
    }
}
