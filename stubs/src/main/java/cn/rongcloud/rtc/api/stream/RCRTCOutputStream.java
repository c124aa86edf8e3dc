package cn.rongcloud.rtc.api.stream;

/** Stand-in for the RTC SDK's stream that the local user sends: its mute flag. */
public abstract class RCRTCOutputStream {
    private volatile boolean mute;

    public void mute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    /** Stand-in plumbing: the local user has published this stream. */
    public void onPublish() {
    }

    /** Stand-in plumbing: the local user has unpublished this stream, or left the room. */
    public void onUnpublish() {
    }
}
