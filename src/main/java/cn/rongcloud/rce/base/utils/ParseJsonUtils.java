package cn.rongcloud.rce.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns JSON text and trees into the app's beans with Gson.
 */
public class ParseJsonUtils {

    private static final Gson GSON = new Gson();

    public static JsonElement stringToJson(String json) {
        return new JsonParser().parse(json);
    }

    public static <T> T getObjectFromJson(JsonElement json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * Each element of a JSON array as a bean of the given class.
     */
    public static <T> List<T> jsonToList(JsonElement json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        JsonArray array = json.getAsJsonArray();
        for (JsonElement element : array) {
            list.add(GSON.fromJson(element, clazz));
        }
        return list;
    }
}
