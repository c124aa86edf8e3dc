package cn.rongcloud.rce.clouddisk.model.result;

import cn.rongcloud.rce.clouddisk.model.CloudFileInfo;
import java.util.List;

/**
 * One page of search hits and the offset of the next page.
 */
public class SearchData {
    private List<CloudFileInfo> docs;
    private int next;

    public List<CloudFileInfo> getDocs() {
        return docs;
    }

    public void setDocs(List<CloudFileInfo> docs) {
        this.docs = docs;
    }

    public int getNext() {
        return next;
    }

    public void setNext(int next) {
        this.next = next;
    }
}
