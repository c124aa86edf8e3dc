package cn.rongcloud.rtc.api.report;

/** Stand-in for the RTC SDK's statistics of one stream: its id and its user's id. */
public class StatusBean {
    public String id;
    public String uid;
}
