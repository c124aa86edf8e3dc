/*
 * Request for moving or copying a document, holding the document id, the destination parent and an
 * ondup int.
 */
package cn.rongcloud.rce.clouddisk.model.request;

public class CMRequest {

    /**
     * 移动/复制请求
     */

    private String docid;
    private String destparent;
    /**
     * As a plain int, ondup stays 0 unless setOndup is called.
     */
    private int ondup;


    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }


    public String getDestparent() {
        return destparent;
    }

    public void setDestparent(String destparent) {
        this.destparent = destparent;
    }

    public int getOndup() {
        return ondup;
    }

    public void setOndup(int dup) {
        this.ondup = dup;
    }
}
