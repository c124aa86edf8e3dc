package cn.ixririo.bpm.lib.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the JSON carried by chat cards into beans.
 */
public class ParseJsonUtils {

    /**
     * The text as a JSON object, or null when it is not one.
     */
    public static JSONObject stringToJson(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            LogUtils.e("ParseJsonUtils", "not a JSON object: " + text);
            return null;
        }
    }

    /**
     * The object's fields read into a new bean of the class, or null when there is no object or
     * it does not fit.
     */
    public static <T> T getObjectFromJson(JSONObject json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json.toString(), type);
        } catch (JsonSyntaxException e) {
            LogUtils.e("ParseJsonUtils", "cannot read " + type.getSimpleName() + ": " + json);
            return null;
        }
    }
}
