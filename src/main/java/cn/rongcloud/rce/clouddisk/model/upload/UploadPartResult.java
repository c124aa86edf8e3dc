/*
 * Wraps the authrequests value as a raw Gson JsonElement, left unparsed for the caller to
 * interpret.
 */
package cn.rongcloud.rce.clouddisk.model.upload;

import com.google.gson.JsonElement;

public class UploadPartResult {

    private JsonElement authrequests;

    public JsonElement getAuthrequests() {
        return authrequests;
    }

    public void setAuthrequests(JsonElement authrequests) {
        this.authrequests = authrequests;
    }
}
