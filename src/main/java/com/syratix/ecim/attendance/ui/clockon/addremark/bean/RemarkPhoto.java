/*
 * Grid item for the remark photo list. isPhoto marks an item whose url the adapter loads; a false
 * item is drawn as a camera tile.
 */
package com.syratix.ecim.attendance.ui.clockon.addremark.bean;

import java.io.Serializable;

public class RemarkPhoto implements Serializable {

    private boolean isPhoto;
    private String url;

    public boolean isPhoto() {
        return isPhoto;
    }

    public void setPhoto(boolean photo) {
        isPhoto = photo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
