/*
 * Receives remote users' stream changes from MeetingRepository's RTC adapter, each expressed as
 * StreamResource audio, video and screen flags.
 */
package com.syratix.ecim.meeting.ui.assist;

import com.syratix.ecim.meeting.model.StreamResource;

import java.util.concurrent.CopyOnWriteArrayList;

public interface OnMeetingVideoEventListener {
    /**
     * Receives null when RtcManager reports a null stream map.
     */
    public void onInitVideoList(CopyOnWriteArrayList<StreamResource> resources);
    public void onAddVideoUser(StreamResource resource);

    public void onUserOffline(StreamResource resource);

    public void onVideoEnabled(String userId, boolean isEnable);

    /**
     * Also called when a user unpublishes only some streams; in that case just those flags are
     * false.
     */
    public void onUserLeft(StreamResource resource);

    /**
     * MeetingRepository's VideoCallback never calls this method.
     */
    public void onFirstFrameDraw(String s, String s1);


}
