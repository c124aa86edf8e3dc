/*
 * Holds the attributes of one file entry as plain mutable fields, each with its own getter and
 * setter, and does no validation or computing. Accessor names copy the snake_case field names,
 * such as getClient_mtime, so renaming a field also renames the methods that callers use.
 */
package cn.rongcloud.rce.clouddisk.model;

public class DirFileInfo {

    /**
     * Until a setter assigns them, the String fields are null and the long fields are 0, which is
     * Java's default for instance fields.
     */
    private String csflevel;
    private String docid;
    private String duedate;
    private String editor;
    private String name;
    private String rev;
    /**
     * The time values client_mtime, create_time and modified are kept as raw longs, and this class
     * applies no unit or conversion to them.
     */
    private long client_mtime;
    private String creator;
    private long create_time;
    private long modified;
    /**
     * Because size is a long, values above Integer.MAX_VALUE fit without overflow.
     */
    private long size;
    /**
     * favorite is a String, not a boolean, so any yes or no meaning depends entirely on the text a
     * caller stores.
     */
    private String favorite;

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCsflevel() {
        return csflevel;
    }

    public void setCsflevel(String csflevel) {
        this.csflevel = csflevel;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getDuedate() {
        return duedate;
    }

    public void setDuedate(String duedate) {
        this.duedate = duedate;
    }

    public String getEditor() {
        return editor;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRev() {
        return rev;
    }

    public void setRev(String rev) {
        this.rev = rev;
    }

    public long getClient_mtime() {
        return client_mtime;
    }

    public void setClient_mtime(long client_mtime) {
        this.client_mtime = client_mtime;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    /**
     * Here the setter comes before its getter, unlike the other pairs. The order has no effect on
     * behaviour.
     */
    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }
}
