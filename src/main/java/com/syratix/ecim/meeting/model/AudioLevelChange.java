/*
 * Carries one list of AudioLevelInfo entries as a single object; the constructor and setter store
 * the reference they receive, and the getter returns it unchanged.
 */
package com.syratix.ecim.meeting.model;

import java.util.List;

public class AudioLevelChange {

    /**
     * 接收到的 audioinfo 列表
     */
    private List<AudioLevelInfo> audioLevelInfos;

    public AudioLevelChange(List<AudioLevelInfo> audioLevelInfos) {
        this.audioLevelInfos = audioLevelInfos;
    }

    public List<AudioLevelInfo> getAudioLevelInfos() {
        return audioLevelInfos;
    }

    public void setAudioLevelInfos(List<AudioLevelInfo> audioLevelInfos) {
        this.audioLevelInfos = audioLevelInfos;
    }

}
