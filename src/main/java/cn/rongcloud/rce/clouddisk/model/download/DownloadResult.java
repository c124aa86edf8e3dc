/*
 * Plain holder filled through setters. authrequest is an untyped List<Object>, so readers cast
 * each element by its position in the layout given above, and the list is null if never set.
 */
package cn.rongcloud.rce.clouddisk.model.download;

import java.util.List;

/**
 * The download request of a file (/file/osdownload): authrequest is [method, URL, headers...].
 */
public class DownloadResult {
    private List<Object> authrequest;
    private String name;
    private long size;

    public List<Object> getAuthrequest() {
        return authrequest;
    }

    public void setAuthrequest(List<Object> authrequest) {
        this.authrequest = authrequest;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
