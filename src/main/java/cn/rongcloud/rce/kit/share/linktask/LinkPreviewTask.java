/*
 * Builds a link preview in the background: start runs fetch on its own thread, and fetch turns the
 * link into a URL, downloads the page and pulls out the title, description and image with meta,
 * TITLE and text. Every outcome goes through post, which picks one of the three callback methods
 * by whether a preview exists and whether the link was rejected as a URL. Each call to start makes
 * a separate thread and fetch, and nothing cancels one.
 */
package cn.rongcloud.rce.kit.share.linktask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import cn.rongcloud.rce.kit.share.model.Link;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches a web page (http:// is assumed when the link has no scheme) and reads its preview:
 * the og:title, og:description and og:image meta tags, else the page's title and description
 * meta tag. The callback hears the result on the main thread.
 */
public class LinkPreviewTask {
    /**
     * The limit is checked before each read, so up to one more 8,192-byte buffer can land: at most
     * 524,288 + 8,192 = 532,480 bytes are kept.
     */
    private static final int MOST_BYTES = 512 * 1024;
    /**
     * Used for connecting and separately for each read, so a whole fetch can take longer than 10
     * seconds.
     */
    private static final int TIMEOUT_MS = 10000;
    private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Only quoted values match, so in content="Hi" group 2 is "\"Hi\"" and an unquoted value is
     * not seen.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([a-zA-Z:-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*')");
    /**
     * Non-greedy with DOTALL, so it takes the first title even when the title spans several lines.
     */
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final String link;
    private final Callback callback;
    /**
     * Bound to the main looper, so callbacks reach the UI thread whichever thread fetch runs on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LinkPreviewTask(Context context, String link, Callback callback) {
        this.link = link;
        this.callback = callback;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        }, "link-preview").start();
    }

    private void fetch() {
        final URL url;
        try {
            url = new URL(link.matches("(?i)^[a-z][a-z0-9+.-]*://.*") ? link : "http://" + link);
        } catch (MalformedURLException e) {
            post(null, true);
            return;
        }
        // Schemes other than http and https, such as ftp, are reported as malformed rather than
        // failed.
        if (!"http".equalsIgnoreCase(url.getProtocol()) && !"https".equalsIgnoreCase(url.getProtocol())) {
            post(null, true);
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try {
                // Only 2xx counts, e.g. 404 / 100 = 4, which goes to onFailed.
                if (connection.getResponseCode() / 100 != 2) {
                    post(null, false);
                    return;
                }
                String page = read(connection.getInputStream());
                String title = meta(page, "og:title");
                String description = meta(page, "og:description");
                String image = meta(page, "og:image");
                // Falls back to the page's title tag when there is no og:title.
                if (title == null) {
                    Matcher matcher = TITLE.matcher(page);
                    title = matcher.find() ? text(matcher.group(1)) : null;
                }
                if (description == null) {
                    description = meta(page, "description");
                }
                if (image != null) {
                    image = new URL(url, image).toString();
                }
                // Any of the three fields may be null and it still counts as success.
                post(new Link(title, description, image), false);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            post(null, false);
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Ends at end of stream or at the limit; the bytes are decoded as UTF-8.
            for (int n; out.size() < MOST_BYTES && (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The content of the meta tag whose property or name is the given one, or null.
     */
    private static String meta(String page, String name) {
        // Tags are checked in page order, and the first one that matches wins.
        Matcher tags = META.matcher(page);
        while (tags.find()) {
            String key = null;
            String content = null;
            Matcher attributes = ATTRIBUTE.matcher(tags.group());
            while (attributes.find()) {
                String attribute = attributes.group(1).toLowerCase();
                String value = attributes.group(2).substring(1, attributes.group(2).length() - 1);
                // If a tag has both property and name, the later one decides the key.
                if (attribute.equals("property") || attribute.equals("name")) {
                    key = value;
                } else if (attribute.equals("content")) {
                    content = value;
                }
            }
            if (name.equalsIgnoreCase(key) && content != null) {
                return text(content);
            }
        }
        return null;
    }

    private static String text(String html) {
        // Entities are decoded and markup dropped, e.g. "A &amp; B" becomes "A & B".
        return Html.fromHtml(html).toString().trim();
    }

    private void post(final Link preview, final boolean malformed) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (preview != null) {
                    callback.onSuccess(preview);
                } else if (malformed) {
                    callback.onMalformedUrl();
                } else {
                    callback.onFailed();
                }
            }
        });
    }
}
