package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DKPlayer's video view: plays a URL or path through the player its factory makes
 * (Android's MediaPlayer unless set), on a surface under the controller. Listeners and the
 * controller hear each play state: STATE_PREPARING, then STATE_PLAYING once the media is open,
 * STATE_PAUSED, STATE_PLAYBACK_COMPLETED, or STATE_ERROR when it can't be played.
 */
public class VideoView<P extends AbstractPlayer> extends FrameLayout implements AbstractPlayer.PlayerEventListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    private final List<OnStateChangeListener> mListeners = new ArrayList<>();
    private PlayerFactory<P> mPlayerFactory;
    private P mPlayer;
    private String mUrl;
    private BaseVideoController mController;
    private SurfaceHolder mHolder;
    private int mPlayState = STATE_IDLE;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub always draws on a SurfaceView, while the library renders on a TextureView by
        // default.
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mHolder = holder;
                if (mPlayer != null) {
                    mPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mHolder = null;
                if (mPlayer != null) {
                    mPlayer.setDisplay(null);
                }
            }
        });
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setVideoController(BaseVideoController controller) {
        removeView(mController);
        mController = controller;
        if (controller != null) {
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.onPlayStateChanged(mPlayState);
        }
    }

    public void setPlayerFactory(PlayerFactory<P> playerFactory) {
        mPlayerFactory = playerFactory;
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        mListeners.add(listener);
    }

    /** Opens the media and plays it once it is ready; does nothing while playing or paused. */
    @SuppressWarnings("unchecked")
    public void start() {
        // The library's start resumes a paused video, but this stub's start does nothing while
        // preparing, playing or paused, so only resume continues a pause.
        if (mPlayState != STATE_IDLE && mPlayState != STATE_ERROR && mPlayState != STATE_PLAYBACK_COMPLETED) {
            return;
        }
        release();
        // With no factory set, this stub falls back to Android's MediaPlayer, while the library
        // takes its default from the global VideoViewManager config.
        PlayerFactory<P> factory = mPlayerFactory != null ? mPlayerFactory
                : (PlayerFactory<P>) (PlayerFactory<?>) AndroidMediaPlayerFactory.create();
        mPlayer = factory.createPlayer(getContext());
        mPlayer.setPlayerEventListener(this);
        setPlayState(STATE_PREPARING);
        try {
            if (TextUtils.isEmpty(mUrl)) {
                throw new IllegalStateException("No video URL");
            }
            mPlayer.setDataSource(mUrl);
            if (mHolder != null) {
                mPlayer.setDisplay(mHolder);
            }
            mPlayer.prepareAsync();
        } catch (Exception e) {
            onError();
        }
    }

    public void pause() {
        if (mPlayState == STATE_PLAYING) {
            mPlayer.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (mPlayState == STATE_PAUSED) {
            mPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            setPlayState(STATE_IDLE);
        }
    }

    /** Whether the controller took the back press. */
    public boolean onBackPressed() {
        return mController != null && mController.onBackPressed();
    }

    /** The video's width and height in pixels, 0 before it is open. */
    public int[] getVideoSize() {
        return mPlayer == null ? new int[]{0, 0} : new int[]{mPlayer.getVideoWidth(), mPlayer.getVideoHeight()};
    }

    private void setPlayState(int playState) {
        mPlayState = playState;
        if (mController != null) {
            mController.onPlayStateChanged(playState);
        }
        for (OnStateChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayStateChanged(playState);
        }
    }

    @Override
    public void onPrepared() {
        setPlayState(STATE_PREPARED);
        mPlayer.start();
        setPlayState(STATE_PLAYING);
    }

    @Override
    public void onError() {
        setPlayState(STATE_ERROR);
    }

    @Override
    public void onCompletion() {
        setPlayState(STATE_PLAYBACK_COMPLETED);
    }

    /** Hears the play state (STATE_...) and the player state (window mode, which stays normal here). */
    public interface OnStateChangeListener {
        /**
         * This stub never calls this, since it has no full-screen or tiny-window mode, unlike the
         * library.
         */
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }
    }
}
