/*
 * Keeps partinfos and authrequest as raw Gson JsonElement trees rather than typed classes, so
 * reading their inner shape is left to whoever consumes this object.
 */
package cn.rongcloud.rce.clouddisk.model.upload;

import com.google.gson.JsonElement;

public class UploadCompleteResult {

    private JsonElement partinfos;
    private JsonElement authrequest;

    public JsonElement getPartinfos() {
        return partinfos;
    }

    public void setPartinfos(JsonElement partinfos) {
        this.partinfos = partinfos;
    }

    public JsonElement getAuthrequest() {
        return authrequest;
    }

    public void setAuthrequest(JsonElement authrequest) {
        this.authrequest = authrequest;
    }
}
