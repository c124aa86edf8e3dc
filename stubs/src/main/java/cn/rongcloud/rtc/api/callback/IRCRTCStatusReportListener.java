package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.api.report.StatusReport;

import java.util.HashMap;

/** Stand-in for the RTC SDK's connection statistics and audio levels. */
public interface IRCRTCStatusReportListener {
    void onConnectionStats(StatusReport report);

    void onAudioInputLevel(String level);

    void onAudioReceivedLevel(HashMap<String, String> levels);
}
