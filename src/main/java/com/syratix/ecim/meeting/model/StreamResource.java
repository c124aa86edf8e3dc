/*
 * Records which media a user publishes (video, audio and screen share) in public fields with no
 * accessors; toString leaves out screenId.
 */
package com.syratix.ecim.meeting.model;

public class StreamResource {

    public String userId;         // 鄙人视频
    public boolean isHasVideo;
    public boolean isHasAudio;
    public boolean isHasScreen;
    public String screenId;

    @Override
    public String toString() {
        return "StreamResource{" +
                "userId='" + userId + '\'' +
                ", isHasVideo=" + isHasVideo +
                ", isHasAudio=" + isHasAudio +
                ", isHasScreen=" + isHasScreen +
                '}';
    }
}
