/*
 * Plain holder with getters and setters and no logic. The only constructor fills the four download
 * fields. The search fields keep Java defaults (null or 0) until their setters run, so a download
 * target has objtype 0, which is neither of the two search types.
 */
package cn.rongcloud.rce.clouddisk.model;

/**
 * A file to download (name, local path, size, version), and a hit of /search/search: objtype 1 file,
 * 2 folder; a file's name is basename + ext.
 */
public class CloudFileInfo {
    /**
     * getName returns this field as stored and never builds it from basename and ext, so a search
     * hit whose name was not set gives null.
     */
    private String name;
    private String path;
    /**
     * A plain long copied in and out; this class does no conversion on it.
     */
    private long size;
    private String rev;
    private int objtype;
    private String docid;
    private String basename;
    private String ext;
    /**
     * Stored as a raw long with no unit conversion here.
     */
    private long created;
    private String creator;
    private String editor;
    private String csflevel;

    /**
     * Every object must be built through this constructor, so even a search hit needs these four
     * values, or nulls and 0, at creation.
     */
    public CloudFileInfo(String name, String path, long size, String rev) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.rev = rev;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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

    public int getObjtype() {
        return objtype;
    }

    public void setObjtype(int objtype) {
        this.objtype = objtype;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getBasename() {
        return basename;
    }

    public void setBasename(String basename) {
        this.basename = basename;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getEditor() {
        return editor;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public String getCsflevel() {
        return csflevel;
    }

    public void setCsflevel(String csflevel) {
        this.csflevel = csflevel;
    }
}
