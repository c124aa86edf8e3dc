package io.rong.message;

import org.json.JSONObject;

/** Stand-in for the IM SDK's public-service article: title, digest, image URL and link URL. */
public class RichContentItem {
    private final String title;
    private final String digest;
    private final String imageUrl;
    private final String url;

    RichContentItem(JSONObject json) {
        title = json.optString("title");
        digest = json.optString("digest");
        imageUrl = json.optString("picurl");
        url = json.optString("url");
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("title", title).put("digest", digest).put("picurl", imageUrl).put("url", url);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public String getTitle() {
        return title;
    }

    public String getDigest() {
        return digest;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
