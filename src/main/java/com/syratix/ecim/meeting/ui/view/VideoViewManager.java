package com.syratix.ecim.meeting.ui.view;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The meeting's video views, one for each member (by user id) and each screen share (by screen
 * id), shared by every screen of the meeting so that a view moves between them.
 */
public class VideoViewManager {
    private static final VideoViewManager INSTANCE = new VideoViewManager();

    private final ConcurrentHashMap<String, RcmRtcVideoView> views = new ConcurrentHashMap<>();

    private VideoViewManager() {
    }

    public static VideoViewManager getInstance() {
        return INSTANCE;
    }

    public boolean containsKey(String id) {
        return id != null && views.containsKey(id);
    }

    public RcmRtcVideoView get(String id) {
        return id == null ? null : views.get(id);
    }

    public void put(String id, RcmRtcVideoView view) {
        views.put(id, view);
    }

    public RcmRtcVideoView remove(String id) {
        return views.remove(id);
    }

    public void clear() {
        views.clear();
    }
}
