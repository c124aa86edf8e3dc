package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The server's data: the JSON object of the data file, one array a table, kept in memory.
 * Handlers run one at a time (the server locks the store around each), so reads see every
 * earlier write.
 */
public class Store {
    public final JsonObject root;
    private long lastId = System.currentTimeMillis();

    Store(JsonObject root) {
        this.root = root;
    }

    /** The named table, made empty when the data file has none. */
    public JsonArray table(String name) {
        if (!root.has(name) || !root.get(name).isJsonArray()) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    /** The rows of a table that pass the test. */
    public List<JsonObject> rows(String table, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : table(table)) {
            JsonObject row = element.getAsJsonObject();
            if (test.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The first row whose field has the value (compared as text), or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonObject row : rows(table, r -> true)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    public void insert(String table, JsonObject row) {
        table(table).add(row);
    }

    public boolean remove(String table, JsonObject row) {
        return table(table).remove(row);
    }

    /** A new id, unique in this run. */
    public synchronized String newId() {
        return Long.toString(++lastId, 36);
    }
}
