/*
 * Request holding a document id and an ondup int for a single document.
 */
package cn.rongcloud.rce.clouddisk.model.request;

public class DocInfoRequest {

    private String docid;//文件id
    /**
     * This stays 0 unless setOndup is called.
     */
    private int ondup;


    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public int getOndup() {
        return ondup;
    }

    public void setOndup(int ondup) {
        this.ondup = ondup;
    }
}
