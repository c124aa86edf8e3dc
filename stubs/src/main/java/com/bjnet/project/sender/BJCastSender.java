package com.bjnet.project.sender;

import android.content.Context;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for the BJCast screen-cast sender, a native SDK that captures, encodes and streams the
 * screen to a receiver device on the LAN. This one keeps its settings and makes the control
 * session a TCP connection to the receiver's control port; it sends no picture. A receiver that
 * can't be reached gets onCreateCtrlSessionFailed, and the end of the screen capture
 * onCaptureStop, both on the main thread.
 */
public class BJCastSender {
    private static final BJCastSender INSTANCE = new BJCastSender();
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int ERROR_CONNECT = -1;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private BJCastSenderListener mListener;
    private int mBitrate;
    private Resolution mResolution;
    private TranType mTranType;
    private PlayMode mPlayMode;
    private int mScreenMode;
    private Socket mSession;
    private int mAttempt;
    private MediaProjection mProjection;
    private final MediaProjection.Callback mProjectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            destroyCtrlSession();
            if (mListener != null) {
                mListener.onCaptureStop();
            }
        }
    };

    public static BJCastSender getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, BJCastSenderListener listener, BJCastSenderPara para) {
        mListener = listener;
        mTranType = para.tranType;
        mPlayMode = para.playMode;
        mBitrate = para.bitrate;
        mResolution = para.resolution;
        return true;
    }

    public void uninit() {
        destroyCtrlSession();
        mListener = null;
    }

    /** Connects to the receiver at ip:port in the background; option1 and option2 are texts the app leaves empty. */
    public synchronized void createCtrlSession(final String ip, final int port, String option1,
                                              MediaProjection projection, String option2) {
        destroyCtrlSession();
        final int attempt = ++mAttempt;
        if (projection != null) {
            mProjection = projection;
            projection.registerCallback(mProjectionCallback, mMain);
        }
        new Thread(() -> {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
                if (!keep(attempt, socket)) {
                    socket.close();
                }
            } catch (IOException | RuntimeException e) {
                closeQuietly(socket);
                mMain.post(() -> {
                    if (mListener != null && attempt == mAttempt) {
                        mListener.onCreateCtrlSessionFailed(ERROR_CONNECT);
                    }
                });
            }
        }, "BJCastSender").start();
    }

    /** Keeps the connection as the session unless a newer attempt or a destroy came first. */
    private synchronized boolean keep(int attempt, Socket socket) {
        if (attempt != mAttempt) {
            return false;
        }
        mSession = socket;
        return true;
    }

    public synchronized void destroyCtrlSession() {
        mAttempt++;
        if (mSession != null) {
            closeQuietly(mSession);
            mSession = null;
        }
        if (mProjection != null) {
            mProjection.unregisterCallback(mProjectionCallback);
            mProjection = null;
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    public synchronized boolean haveShareSession() {
        return mSession != null && !mSession.isClosed();
    }

    /** Tells the receiver the screen's orientation (a code of the app's). */
    public void modifyCtrlSession(int screenMode) {
        mScreenMode = screenMode;
    }

    public void setConfBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    public void setResolution(Resolution resolution) {
        mResolution = resolution;
    }

    public void setTranType(TranType tranType) {
        mTranType = tranType;
    }

    public void setPlayerMode(PlayMode playMode) {
        mPlayMode = playMode;
    }
}
