/*
 * Implements java.net.CookieStore with an in-memory map from host to cookies by name. The map is
 * mirrored into a SharedPreferences file with one JSON string per host. The constructor loads
 * every entry. Each change to a host rewrites only that host's entry through save. get removes
 * expired cookies lazily and persists the removal. All public methods are synchronized on the
 * instance, so the map and the preferences file stay consistent across threads.
 */
package cn.rongcloud.rce.lib.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A java.net.CookieStore kept in SharedPreferences, one entry a host, so that the login session
 * outlives the process. Cookies are looked up by the request's host; expired ones are dropped.
 */
public class PersistentCookieStore implements CookieStore {
    /**
     * Every preference key in this file is a host name and every value is a JSON string, so
     * nothing else may be stored under this file name.
     */
    private static final String COOKIE_PREFS = "CookiePrefsFile";
    private static final Gson GSON = new Gson();

    private final SharedPreferences preferences;
    /**
     * The outer key is the host and the inner key is the cookie name, so two cookies with the same
     * name but different paths replace each other.
     */
    private final Map<String, Map<String, StoredCookie>> cookies = new HashMap<>();

    public PersistentCookieStore(Context context) {
        preferences = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Casts each stored value to String, relying on save being the only writer. Expired
            // cookies are loaded here and dropped only on a later get.
            Map<String, StoredCookie> hostCookies = GSON.fromJson((String) entry.getValue(),
                    new TypeToken<HashMap<String, StoredCookie>>() {
                    }.getType());
            cookies.put(entry.getKey(), hostCookies);
        }
    }

    private static String host(URI uri) {
        // A null URI or one without a host maps to the empty-string key, so all such cookies share
        // one bucket.
        return uri == null || uri.getHost() == null ? "" : uri.getHost();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        String host = host(uri);
        Map<String, StoredCookie> hostCookies = cookies.get(host);
        if (hostCookies == null) {
            hostCookies = new HashMap<>();
            cookies.put(host, hostCookies);
        }
        // Max-Age 0 deletes the cookie instead of storing it. If that empties the host, save
        // removes the host from both the map and the file.
        if (cookie.getMaxAge() == 0) {
            hostCookies.remove(cookie.getName());
        } else {
            hostCookies.put(cookie.getName(), new StoredCookie(cookie));
        }
        save(host);
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        String host = host(uri);
        List<HttpCookie> result = new ArrayList<>();
        Map<String, StoredCookie> hostCookies = cookies.get(host);
        if (hostCookies == null) {
            return result;
        }
        boolean changed = false;
        // Uses the iterator's remove so expired entries can be dropped while iterating.
        for (Iterator<StoredCookie> it = hostCookies.values().iterator(); it.hasNext(); ) {
            StoredCookie stored = it.next();
            if (stored.hasExpired()) {
                it.remove();
                changed = true;
            } else {
                result.add(stored.toHttpCookie());
            }
        }
        // Writes back only if something expired, so an ordinary lookup causes no disk write.
        if (changed) {
            save(host);
        }
        return result;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> result = new ArrayList<>();
        // Iterates over a copy because get can call save, which may remove a host from cookies and
        // would otherwise break the iteration.
        for (String host : new ArrayList<>(cookies.keySet())) {
            result.addAll(get(URI.create("http://" + host)));
        }
        return result;
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> result = new ArrayList<>();
        for (String host : cookies.keySet()) {
            // Always rebuilds the URI with http, since only the host is kept.
            result.add(URI.create("http://" + host));
        }
        return result;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        String host = host(uri);
        Map<String, StoredCookie> hostCookies = cookies.get(host);
        // Matches by name alone within the host; returns false when the host or the name is
        // unknown, without touching the file.
        if (hostCookies == null || hostCookies.remove(cookie.getName()) == null) {
            return false;
        }
        save(host);
        return true;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean had = !cookies.isEmpty();
        cookies.clear();
        // Clears the entire preferences file. apply writes asynchronously, while the in-memory map
        // is cleared at once.
        preferences.edit().clear().apply();
        return had;
    }

    private void save(String host) {
        Map<String, StoredCookie> hostCookies = cookies.get(host);
        if (hostCookies == null || hostCookies.isEmpty()) {
            cookies.remove(host);
            preferences.edit().remove(host).apply();
        } else {
            // Rewrites the whole host map. Gson serializes StoredCookie by field name, so renaming
            // its fields would stop previously stored cookies from being read.
            preferences.edit().putString(host, GSON.toJson(hostCookies)).apply();
        }
    }

    /**
     * The fields of a cookie that are kept; expiresAt is -1 for a cookie without Max-Age.
     */
    private static class StoredCookie {
        String name;
        String value;
        String domain;
        String path;
        long expiresAt;
        boolean secure;
        boolean httpOnly;

        StoredCookie(HttpCookie cookie) {
            name = cookie.getName();
            value = cookie.getValue();
            domain = cookie.getDomain();
            path = cookie.getPath();
            // Turns relative Max-Age into an absolute time in milliseconds. Example: Max-Age 3600
            // at time T gives T + 3,600,000; a negative Max-Age gives -1.
            expiresAt = cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000;
            secure = cookie.getSecure();
            httpOnly = cookie.isHttpOnly();
        }

        boolean hasExpired() {
            // -1 never expires; otherwise the cookie expires once the clock reaches expiresAt.
            return expiresAt >= 0 && System.currentTimeMillis() >= expiresAt;
        }

        HttpCookie toHttpCookie() {
            HttpCookie cookie = new HttpCookie(name, value);
            cookie.setDomain(domain);
            cookie.setPath(path);
            // Converts back to remaining seconds: 1,800,000 ms left gives 1800, and less than one
            // second left gives 0.
            cookie.setMaxAge(expiresAt < 0 ? -1 : (expiresAt - System.currentTimeMillis()) / 1000);
            cookie.setSecure(secure);
            cookie.setHttpOnly(httpOnly);
            cookie.setVersion(0);
            return cookie;
        }
    }
}
