package cn.rongcloud.rce.lib.model;

/**
 * The server-side settings of one conversation of the user.
 */
public class ConversationInfo {
    private boolean top;
    private boolean mute;

    public boolean isTop() {
        return top;
    }

    public boolean isMute() {
        return mute;
    }
}
