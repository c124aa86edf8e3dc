package cn.rongcloud.rce.clouddisk.model.upload;

/**
 * A started multipart upload: the new file's docid and version, the upload id, its final name.
 */
public class InitMultiUploadResult {
    private String docid;
    private String rev;
    private String uploadid;
    private String name;

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getRev() {
        return rev;
    }

    public void setRev(String rev) {
        this.rev = rev;
    }

    public String getUploadid() {
        return uploadid;
    }

    public void setUploadid(String uploadid) {
        this.uploadid = uploadid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
