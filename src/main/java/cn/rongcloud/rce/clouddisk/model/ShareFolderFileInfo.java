/*
 * Holds the attributes of one shared file or folder entry as mutable fields with paired getters
 * and setters, and does no validation. The fields are declared after their accessors, which Java
 * allows. Each field keeps its default value, null or 0, until its setter runs.
 */
package cn.rongcloud.rce.clouddisk.model;

public class ShareFolderFileInfo {


    public String getAccess_status() {
        return access_status;
    }

    public void setAccess_status(String access_status) {
        this.access_status = access_status;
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

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public long getModify_time() {
        return modify_time;
    }

    public void setModify_time(long modify_time) {
        this.modify_time = modify_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamepath() {
        return namepath;
    }

    public void setNamepath(String namepath) {
        this.namepath = namepath;
    }

    /**
     * perm is a plain int that is stored as given. This class does not decode or limit it.
     */
    public int getPerm() {
        return perm;
    }

    public void setPerm(int perm) {
        this.perm = perm;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * access_status is held as a String, so its possible values depend on the caller and are not
     * checked here.
     */
    private String access_status;
    private long client_mtime;
    private long create_time;
    private String docid;
    /**
     * end_time, modified and modify_time are raw longs with no unit or conversion applied, and
     * create_time and client_mtime are handled the same way.
     */
    private long end_time;
    private long modified;
    private long modify_time;
    private String name;
    /**
     * namepath is stored as one String, and this class does not split it into parts.
     */
    private String namepath;
    private int perm;
    /**
     * size is a long, so values above Integer.MAX_VALUE fit without overflow.
     */
    private long size;

}
