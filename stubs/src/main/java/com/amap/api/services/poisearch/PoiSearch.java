package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.amap.PlaceServer;

/**
 * Stand-in for the search SDK's place search (an online service): asks the stand-in server's
 * GET /api/places/search (see stubs.amap.PlaceServer) for one page of the places whose name or
 * address holds the keyword, within the bound's circle when one is set, nearest first. The result
 * comes to the listener on the main thread, with CODE_AMAP_SUCCESS or, when the server can't be
 * had, the stand-in's own failure code and no result.
 */
public class PoiSearch {
    /** Any code but CODE_AMAP_SUCCESS is a failure to the callers. */
    private static final int CODE_SERVER_FAILED = 1900;
    private static final int TIMEOUT_MILLIS = 10000;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    /**
     * What to search: a keyword and a city (empty: any), one page (1-based) of a size. The places
     * have no categories, so the category narrows nothing (every caller leaves it empty).
     */
    public static class Query {
        private final String query;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String category, String city) {
            this.query = query;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /** A circle to search in: a centre and a radius in metres. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Map<String, String> params = new LinkedHashMap<>();
        params.put("keyword", query.query);
        params.put("city", query.city);
        params.put("page", String.valueOf(query.pageNum));
        params.put("size", String.valueOf(query.pageSize));
        if (bound != null) {
            params.put("lat", String.valueOf(bound.center.getLatitude()));
            params.put("lng", String.valueOf(bound.center.getLongitude()));
            params.put("radius", String.valueOf(bound.radiusInMeters));
        }
        final OnPoiSearchListener to = listener;
        final Handler main = new Handler(Looper.getMainLooper());
        PlaceServer.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                int code;
                try {
                    JSONObject answer = PlaceServer.get(context, "search", params, TIMEOUT_MILLIS);
                    JSONArray rows = answer.getJSONArray("pois");
                    ArrayList<PoiItem> pois = new ArrayList<>();
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        pois.add(new PoiItem(row.optString("id"), new LatLonPoint(row.getDouble("lat"), row.getDouble("lng")),
                                row.optString("name"), row.optString("address")));
                    }
                    result = new PoiResult(query, pois, answer.optInt("page_count"));
                    code = AMapException.CODE_AMAP_SUCCESS;
                } catch (Exception e) {
                    code = CODE_SERVER_FAILED;
                }
                final PoiResult found = result;
                final int status = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (to != null) {
                            to.onPoiSearched(found, status);
                        }
                    }
                });
            }
        });
    }
}
