/*
 * Receives RTC connection statistics and a filtered list of remote audio levels from
 * MeetingRepository's status adapter.
 */
package com.syratix.ecim.meeting.ui.assist;

import cn.rongcloud.rtc.api.report.StatusReport;

import com.syratix.ecim.meeting.model.AudioLevelInfo;

import java.util.List;

public interface OnMeetingStatusReportListener {
    void onStatusReport(StatusReport statusReport);

    /**
     * The list holds at most three entries, all with a level above zero, and may be empty.
     */
    void onAudioReceivedLevel(List<AudioLevelInfo> audioLevelInfos);
}
