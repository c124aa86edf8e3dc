package io.rongcloud.moment.lib.model;

/**
 * A moment: its id and who posted it.
 */
public class FeedBean {
    private long feed_id;
    private String creator_id;

    public long getFeedId() {
        return feed_id;
    }

    public String getCreatorId() {
        return creator_id;
    }
}
