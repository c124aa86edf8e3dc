/*
 * Holds a list of HomeDocInfo entries. The list is null until setDocinfos stores the caller's
 * reference.
 */
package cn.rongcloud.rce.clouddisk.model;

import java.util.List;

public class HomeDocInfos {
    private List<HomeDocInfo> docinfos;

    public List<HomeDocInfo> getDocinfos() {
        return docinfos;
    }

    public void setDocinfos(List<HomeDocInfo> docinfos) {
        this.docinfos = docinfos;
    }
}
