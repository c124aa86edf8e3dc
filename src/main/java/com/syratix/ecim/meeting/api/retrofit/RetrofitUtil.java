/*
 * Serializes a map with a new Gson instance into a request body typed as JSON with the UTF-8
 * charset.
 */
package com.syratix.ecim.meeting.api.retrofit;

import com.google.gson.Gson;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RetrofitUtil {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=UTF-8");

    public static RequestBody createJsonRequest(HashMap<String, Object> map) {
        String json = (new Gson()).toJson(map);
        return RequestBody.create(MEDIA_TYPE_JSON, json);
    }
}
