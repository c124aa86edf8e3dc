/*
 * Plays a cloud disk file as streamed video once the server has a playable version of it. onCreate
 * wires a StandardVideoController and Ijk player into the VideoView, shows a loading dialog and
 * starts getPlayUrl, which asks CloudDiskTask for play info and calls itself again from the
 * callback until the file is ready or fails. The mStopDecode flag, set on failure and in
 * onDestroy, is what ends that loop; the remaining lifecycle methods forward resume, pause,
 * release and back presses to the VideoView.
 */
package cn.rongcloud.rce.clouddisk.ui.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.ui.base.activity.BaseActivity
import cn.rongcloud.rce.base.ui.widget.LoadingDialog
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.model.result.PlayInfoResult
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback
import cn.rongcloud.rce.clouddisk.video.StandardVideoController

import com.blankj.utilcode.util.ToastUtils
import com.dueeeke.videoplayer.ijk.IjkPlayer
import com.dueeeke.videoplayer.ijk.IjkPlayerFactory
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.util.L

class MediaOnlinePreviewActivity : BaseActivity<IBasePresenter>() {
    private lateinit var mVideoView: VideoView<IjkPlayer>
    private lateinit var mBackView:ImageView
    private lateinit var mDocId:String
    /**
     * Once true, getPlayUrl stops issuing requests; it is never reset, so polling cannot restart
     * in the same activity instance.
     */
    private var mStopDecode : Boolean = false
    private var mLoadingDialog2:LoadingDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rcc_activity_media_online_preview)
        mVideoView = findViewById(R.id.play_video_view)
        mBackView = findViewById(R.id.back_view)
        mBackView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                onBackPressed()
            }
        })
        mDocId = intent.getStringExtra("docid")
        val controller = StandardVideoController(this)
        controller.setEnableOrientation(true)
        controller.addDefaultControlComponent("", false)
        mVideoView.setVideoController(controller)
        mVideoView.addOnStateChangeListener(mOnStateChangeListener)
        mVideoView.setPlayerFactory(IjkPlayerFactory.create())
        mLoadingDialog2 = LoadingDialog.create(mBaseActivity as Context).setDetailLabel(getString(R.string.rcc_file_decoding))
        mLoadingDialog2!!.setCancellable(true)
        mLoadingDialog2!!.show()
        getPlayUrl()
    }
    /**
     * Each call makes one postFilePlayInfo request; status 1, or status 2 with an empty docid,
     * triggers another call right away with no delay, status 2 with a docid starts playback of
     * playurl, and any other status ends the loop.
     */
    fun getPlayUrl() {
        // Checked first so a retry that comes after onDestroy only dismisses the dialog instead of
        // sending another request.
        if (mStopDecode) {
            mLoadingDialog2!!.dismiss()
            return
        }
        val task = CloudDiskTask.getInstance()
        task.postFilePlayInfo(mDocId, object : SimpleResultCallback<PlayInfoResult>(){
            override fun onSuccessOnUiThread(t: PlayInfoResult) {
                runOnMainThread(Runnable {
                    if (t.status == 2) {
                        if (!TextUtils.isEmpty(t.docid)) {
                            mLoadingDialog2!!.dismiss()
                            mVideoView.setUrl(t.playurl)
                            mVideoView.start()
                        }else {
                            getPlayUrl()
                        }
                    }else if (t.status == 1) {
                        getPlayUrl()
                    }else {
                        // 转码失败
                        mStopDecode = true
                        mLoadingDialog2!!.dismiss()
                        ToastUtils.showLong(getString(R.string.rcc_file_decode_fail))
                    }
                })
            }

            override fun onFailOnUiThread(errorCode: DiskErrorCode) {
                runOnMainThread(Runnable {
                    // A request error ends polling with no retry and shows the failure message.
                    mLoadingDialog2!!.dismiss()
                    ToastUtils.showLong(getString(R.string.rcc_file_decode_fail))
                })
            }

        })
    }


    /**
     * Built as a property initializer, so it exists before onCreate registers it on the VideoView;
     * it only logs the video width and height, taken from videoSize[0] and videoSize[1].
     */
    private val mOnStateChangeListener = object : VideoView.SimpleOnStateChangeListener() {
        override fun onPlayStateChanged(playState: Int) {
            // 3: playing
            if (playState == 3) {
                val videoSize = mVideoView.videoSize
                L.d("视频宽：" + videoSize[0])
                L.d("视频高：" + videoSize[1])
            }
        }

        override fun onPlayerStateChanged(playerState: Int) {
        }
    }


     override fun onResume() {
        super.onResume()
        if (null != mVideoView) {
            mVideoView.resume()

        }
    }

    override fun onPause() {
        super.onPause()
        if (null != mVideoView) {
            mVideoView.pause()

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops polling so a pending play-info response that leads to another getPlayUrl call does
        // not issue a new request after the activity is gone.
        mStopDecode = true
        if (null != mVideoView) {
            mVideoView.release()
        }
    }

    override fun onBackPressed() {
        if (null != mVideoView) {
            // VideoView.onBackPressed returns true when it handled the press itself, in which case
            // the activity stays open.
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
