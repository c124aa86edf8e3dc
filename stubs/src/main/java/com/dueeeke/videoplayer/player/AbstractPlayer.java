package com.dueeeke.videoplayer.player;

import android.view.SurfaceHolder;

/**
 * Stand-in for DKPlayer's player base: the decoder a VideoView plays through. It reports back
 * to the VideoView through its PlayerEventListener.
 */
public abstract class AbstractPlayer {
    protected PlayerEventListener mPlayerEventListener;

    void setPlayerEventListener(PlayerEventListener listener) {
        mPlayerEventListener = listener;
    }

    /** Opens the media; throws when it can't be read. */
    public abstract void setDataSource(String path) throws Exception;

    public abstract void setDisplay(SurfaceHolder holder);

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract void release();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    /** What a player reports. */
    public interface PlayerEventListener {
        void onPrepared();

        void onError();

        void onCompletion();
    }
}
