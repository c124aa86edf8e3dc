/*
 * Plain setter-filled holder of an entry's id, its name, a type name string and a numeric doctype.
 * It has no logic, and unset fields stay null or 0.
 */
package cn.rongcloud.rce.clouddisk.model.result;

/**
 * An entry whose recycle bin the user manages.
 */
public class EntryDocManagedData {
    private String docid;
    private String name;
    private String typename;
    private int doctype;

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

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public int getDoctype() {
        return doctype;
    }

    public void setDoctype(int doctype) {
        this.doctype = doctype;
    }
}
