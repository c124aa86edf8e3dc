/*
 * Holds the docinfos list of EntryDocManagedData items returned for documents taken into
 * management.
 */
package cn.rongcloud.rce.clouddisk.model.result;

import java.util.List;

public class EntryDocManagedResult {
    /**
     * 圈入文档返回结果
     */

    private List<EntryDocManagedData> docinfos;

    public List<EntryDocManagedData> getDocinfos() {
        return docinfos;
    }

    public void setDocinfos(List<EntryDocManagedData> docinfos) {
        this.docinfos = docinfos;
    }
}
