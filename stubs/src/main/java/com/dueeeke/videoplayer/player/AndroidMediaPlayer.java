package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

/** Stand-in for DKPlayer's player on Android's MediaPlayer. */
public class AndroidMediaPlayer extends AbstractPlayer {
    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private final Context mContext;

    public AndroidMediaPlayer(Context context) {
        mContext = context.getApplicationContext();
        // This stub reports only prepared, error and completion, while the library's player also
        // passes on info, buffering and video size changes.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayerEventListener.onPrepared();
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mPlayerEventListener.onError();
                return true;
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayerEventListener.onCompletion();
            }
        });
    }

    @Override
    public void setDataSource(String path) throws Exception {
        mMediaPlayer.setDataSource(mContext, android.net.Uri.parse(path));
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        mMediaPlayer.setDisplay(holder);
    }

    @Override
    public void prepareAsync() {
        mMediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mMediaPlayer.start();
    }

    @Override
    public void pause() {
        mMediaPlayer.pause();
    }

    @Override
    public void release() {
        mMediaPlayer.release();
    }

    @Override
    public int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }
}
