package io.rong.calllib;

/**
 * Stand-in for the IM call library's client. Voice and video calls are not placed here (the
 * meetings run on the RTC stand-in); it keeps the call listener it is given.
 */
public class RongCallClient {
    private static final RongCallClient INSTANCE = new RongCallClient();
    private IRongCallListener listener;

    public static RongCallClient getInstance() {
        return INSTANCE;
    }

    public void setVoIPCallListener(IRongCallListener listener) {
        this.listener = listener;
    }
}
