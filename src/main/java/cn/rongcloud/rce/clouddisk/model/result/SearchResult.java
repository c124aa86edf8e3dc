/*
 * Search result that keeps the response and highlighting sections as raw Gson JsonElement trees,
 * leaving all parsing to the caller.
 */
package cn.rongcloud.rce.clouddisk.model.result;

import com.google.gson.JsonElement;

public class SearchResult {
    /**
     * 搜索返回结果
     */

    private JsonElement response;
    /**
     * These fields are untyped, so their shape is known only to the code that reads them.
     */
    private JsonElement highlighting;


    public JsonElement getResponse() {
        return response;
    }

    public void setResponse(JsonElement response) {
        this.response = response;
    }

    public JsonElement getHighlighting() {
        return highlighting;
    }

    public void setHighlighting(JsonElement highlighting) {
        this.highlighting = highlighting;
    }
}
