package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Place search and the address of a point, for the map SDK stand-in (stubs/src/main/java/com/amap):
 * the "places" table of the data, one row a place with at least name, address, lat and lng
 * (degrees), and as known id, province, city, district and street.
 * <ul>
 * <li>GET /api/places/search?keyword=&amp;city=&amp;lat=&amp;lng=&amp;radius=&amp;page=&amp;size=
 * : the places whose name or address holds the keyword (any case; empty: all), in the city when one
 * is given, and when lat and lng are given within radius metres of that point, nearest first; page
 * (from 1) of size rows: {pois: [row...], count, page_count}.</li>
 * <li>GET /api/places/nearest?lat=&amp;lng=: the place nearest the point, with its distance in
 * metres; 404 when there is none.</li>
 * </ul>
 */
public class Places implements StandInServer.Module {
    /** The earth's equatorial radius in metres (WGS 84), as the app's own distance checks use. */
    private static final double EARTH_RADIUS = 6378137;

    @Override
    public void register(StandInServer server) {
        server.route("GET", "/api/places/search", this::search);
        server.route("GET", "/api/places/nearest", this::nearest);
    }

    private Reply search(Request request) {
        String keyword = text(request, "keyword").toLowerCase(Locale.ROOT);
        String city = text(request, "city");
        boolean near = !text(request, "lat").isEmpty() || !text(request, "lng").isEmpty();
        double lat = near ? number(request, "lat") : 0;
        double lng = near ? number(request, "lng") : 0;
        double radius = near && !text(request, "radius").isEmpty() ? number(request, "radius") : Double.MAX_VALUE;
        int page = text(request, "page").isEmpty() ? 1 : (int) number(request, "page");
        int size = text(request, "size").isEmpty() ? 20 : (int) number(request, "size");
        if (page < 1 || size < 1) {
            throw failure(400, "page and size start at 1");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : request.server.store.rows("places", r -> true)) {
            if (!keyword.isEmpty() && !field(row, "name").toLowerCase(Locale.ROOT).contains(keyword)
                    && !field(row, "address").toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            if (!city.isEmpty() && !city.equals(field(row, "city"))) {
                continue;
            }
            if (near) {
                double distance = distance(lat, lng, row);
                if (distance > radius) {
                    continue;
                }
                row = row.deepCopy();
                row.addProperty("distance", Math.round(distance));
            }
            found.add(row);
        }
        if (near) {
            found.sort(Comparator.comparingLong(row -> row.get("distance").getAsLong()));
        }
        JsonArray pois = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            pois.add(found.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("pois", pois);
        answer.addProperty("count", found.size());
        answer.addProperty("page_count", (found.size() + size - 1) / size);
        return Reply.json(answer);
    }

    private Reply nearest(Request request) {
        double lat = number(request, "lat");
        double lng = number(request, "lng");
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonObject row : request.server.store.rows("places", r -> true)) {
            double distance = distance(lat, lng, row);
            if (distance < best) {
                best = distance;
                nearest = row;
            }
        }
        if (nearest == null) {
            throw failure(404, "no place is known");
        }
        JsonObject answer = nearest.deepCopy();
        answer.addProperty("distance", Math.round(best));
        return Reply.json(answer);
    }

    /** The great-circle distance from the point to the row's lat/lng, in metres (haversine). */
    private static double distance(double lat, double lng, JsonObject row) {
        double lat1 = Math.toRadians(lat);
        double lat2 = Math.toRadians(row.get("lat").getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(row.get("lng").getAsDouble() - lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static String field(JsonObject row, String name) {
        return row.has(name) && !row.get(name).isJsonNull() ? row.get(name).getAsString() : "";
    }

    private static String text(Request request, String name) {
        String value = request.query(name);
        return value == null ? "" : value.trim();
    }

    private static double number(Request request, String name) {
        try {
            return Double.parseDouble(text(request, name));
        } catch (NumberFormatException e) {
            throw failure(400, name + " must be a number");
        }
    }

    private static Reply.Failure failure(int status, String message) {
        return new Reply.Failure(Reply.status(status, "text/plain", message.getBytes(StandardCharsets.UTF_8)));
    }
}
