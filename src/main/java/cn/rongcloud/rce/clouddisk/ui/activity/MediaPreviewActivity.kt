/*
 * Plays a local video whose path comes from the "path" intent extra. onCreate wires a
 * StandardVideoController and the Android media player factory into the layout's VideoView, then
 * starts playback at once. The activity lifecycle then drives the same view through resume, pause
 * and release. Back presses go to the view first, and only reach normal back handling when the
 * view does not consume them. A state listener logs the video's size once playback reaches the
 * playing state.
 */
package cn.rongcloud.rce.clouddisk.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.ui.base.activity.BaseActivity
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.utils.LogUtils
import cn.rongcloud.rce.clouddisk.video.StandardVideoController
import com.dueeeke.videoplayer.player.AndroidMediaPlayer
import com.dueeeke.videoplayer.player.AndroidMediaPlayerFactory
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.util.L

/**
 * 视频预览页
 */
class MediaPreviewActivity : BaseActivity<IBasePresenter>() {
    private lateinit var mBackView: ImageView
    private lateinit var mVideoView: VideoView<AndroidMediaPlayer>

    /**
     * Logs the size only on entering STATE_PLAYING, with index 0 of the returned array as width
     * and index 1 as height; player state changes are ignored.
     */
    private val mOnStateChangeListener: VideoView.SimpleOnStateChangeListener = object : VideoView.SimpleOnStateChangeListener() {
        override fun onPlayStateChanged(playState: Int) {
            if (playState == VideoView.STATE_PLAYING) {
                val videoSize = mVideoView.getVideoSize()
                L.d("视频宽：" + videoSize[0])
                L.d("视频高：" + videoSize[1])
            }
        }

        override fun onPlayerStateChanged(playerState: Int) {
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rcc_activity_media_preview)
        mVideoView = findViewById(R.id.play_video_view) as VideoView<AndroidMediaPlayer>
        mBackView = findViewById(R.id.back_view) as ImageView
        mBackView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        val intent: Intent = getIntent()
        val filePath: String? = intent.getStringExtra("path")
        val controller: StandardVideoController = StandardVideoController(this)
        controller.setEnableOrientation(true)
        controller.addDefaultControlComponent("", false)
        mVideoView.setVideoController(controller)
        LogUtils.d(TAG, "local video path :" + filePath);
        // The path is passed on as read, so a null or missing file is not checked here.
        mVideoView.setUrl(filePath)
        mVideoView.addOnStateChangeListener(mOnStateChangeListener)
        // The player factory and the state listener are attached before start(), so the first
        // playback already uses the Android media player and reports its states.
        mVideoView.setPlayerFactory(AndroidMediaPlayerFactory.create())
        mVideoView.start()
    }

    override fun onResume() {
        super.onResume()
        if (mVideoView != null) {
            mVideoView.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (mVideoView != null) {
            mVideoView.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing in onDestroy pairs with start() in onCreate; the view is not resumed after
        // this.
        if (mVideoView != null) {
            mVideoView.release()
        }
    }

    override fun onBackPressed() {
        if (mVideoView != null) {
            // If the video view consumes the back press, the activity stays open; otherwise the
            // normal back handling runs.
            if (mVideoView.onBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun onBindPresenter(): IBasePresenter? {
        return null
    }
}
