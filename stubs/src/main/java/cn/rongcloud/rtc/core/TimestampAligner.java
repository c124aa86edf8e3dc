package cn.rongcloud.rtc.core;

/**
 * Stand-in for the RTC SDK's timestamp aligner, which maps frame times onto the SDK's clock. The
 * stand-in sends no frames, so a time stays as it is.
 */
public class TimestampAligner {
    public long translateTimestamp(long timestampNs) {
        return timestampNs;
    }

    public void dispose() {
    }
}
