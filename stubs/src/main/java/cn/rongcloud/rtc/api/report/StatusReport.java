package cn.rongcloud.rtc.api.report;

import java.util.HashMap;

/** Stand-in for the RTC SDK's connection statistics: bit rates, round trip, and each stream's. */
public class StatusReport {
    public long bitRateSend;
    public long bitRateRcv;
    public long rtt;
    public HashMap<String, StatusBean> statusVideoRcvs = new HashMap<>();
    public HashMap<String, StatusBean> statusVideoSends = new HashMap<>();
    public HashMap<String, StatusBean> statusAudioRcvs = new HashMap<>();
    public HashMap<String, StatusBean> statusAudioSends = new HashMap<>();
}
