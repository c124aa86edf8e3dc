/*
 * Drives screen casting through the BJCast sender SDK to a list of receivers shared in the
 * companion object. init() builds the sender parameters and registers the listener, and
 * addRemoteDevice() fills the list. startScreenProjectService() saves the MediaProjection, then
 * starts and binds the projection and float services. When the projection service binds,
 * connectBJCast() tries the device at mConnectIndex. Each failed session moves on to the next
 * device until the list runs out, and then a failure event is posted.
 */
package com.syratix.ecim.screenprojection.bj

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.projection.MediaProjection
import android.os.IBinder
import android.util.Log
import cn.rongcloud.rce.base.BaseApp
import com.bjnet.project.sender.BJCastRender
import com.bjnet.project.sender.BJCastSender
import com.bjnet.project.sender.BJCastSenderListener
import com.bjnet.project.sender.BJCastSenderPara
import com.syratix.ecim.screenprojection.ConfigHelper
import com.syratix.ecim.screenprojection.event.CreateCtrlSessionFailedEvent
import com.syratix.ecim.screenprojection.event.RecoderStoppedEvent
import com.syratix.ecim.screenprojection.screen.ScreenFloatService
import com.syratix.ecim.screenprojection.screen.ScreenProjectionService
import com.syratix.ecim.screenprojection.utils.LogUtils
import io.rong.eventbus.EventBus

class BJCastSenderManager {
    /**
     * Null until init() runs.
     */
    var mBJCastSenderPara: BJCastSenderPara? = null
    private var mSenderListener: SenderListener? = null

    /**
     * Screen code of the device most recently tried; disconnectBJCast() empties it.
     */
    var mScreenCode = ""


    /**
     * Index of the next device to try. With two devices, the first attempt uses 0 and moves it to
     * 1, and a failure retries index 1 and moves it to 2. A second failure finds size 2 not
     * greater than 2 and posts CreateCtrlSessionFailedEvent.
     */
    private var mConnectIndex = 0
    /**
     * Set only in the connection callback, so the stop method never unbinds a connection that was
     * never made.
     */
    private var mServiceConnected = false
    private var mFloatServiceConnected = false

    /**
     * Kept so the bind callback and later retries can reuse the projection passed to
     * startScreenProjectService().
     */
    private var mMediaProjection: MediaProjection? = null
    private var mService: ScreenProjectionService? = null

    init {
        // Every new manager starts with a fresh, shared device list
        mRemoteDevices = ArrayList<RemoteDevice>()
    }

    fun init(): Boolean {
        // Values are read from ConfigHelper at call time, so later config changes take effect only
        // after init() runs again.
        mBJCastSenderPara = BJCastSenderPara(
            "sender",
            ConfigHelper.tranType,
            ConfigHelper.playerMode,
            30,
            ConfigHelper.bitrate,
            ConfigHelper.resolution,
            true
        )

        mSenderListener = SenderListener()

        val ret = BJCastSender.getInstance()
            .init(BaseApp.getInstance(), mSenderListener, mBJCastSenderPara)
        if (!ret) {
            LogUtils.i(TAG, "BJCast sdk init failed!")
        }
        return ret
    }

    fun clearRemoteDevice() {
        // Resetting the index makes the next connect start again from the first device.
        mConnectIndex = 0
        if (mRemoteDevices != null) {
            mRemoteDevices!!.clear()
        }
    }

    fun addRemoteDevice(ip: String, code: String) {
        if (mRemoteDevices != null) {
            val device = RemoteDevice()
            device.screenCode = code
            device.remoteReceiverIP = ip
            // Every device gets the same fixed control port.
            device.remoteReceiverCtrlPort = REMOTE_DEVICE_PORT

            mRemoteDevices!!.add(device)
        }

    }

    /**
     * Starts a control session with the device at mConnectIndex and returns its screen code, or an
     * empty string when no untried device is registered.
     */
    fun connectBJCast(mediaProjection: MediaProjection?): String {

        if (mRemoteDevices != null && mRemoteDevices!!.size > mConnectIndex) {

            val device = mRemoteDevices!![mConnectIndex]
            val remoteReceiverIP = device.remoteReceiverIP
            val remoteReceiverCtrlPort = device.remoteReceiverCtrlPort
            mScreenCode = device.screenCode

            // The session outcome arrives later through SenderListener, where a failure triggers
            // the next attempt.
            BJCastSender.getInstance().createCtrlSession(
                remoteReceiverIP, remoteReceiverCtrlPort,
                "", mediaProjection, ""
            )
            if (mService != null) {
                mService!!.createNotification()
            }
            // Advanced before returning, so a failure callback for this attempt tries the
            // following device rather than this one again.
            mConnectIndex++
            return device.screenCode
        }
        return ""
    }

    fun disconnectBJCast() {
        mScreenCode = ""
        BJCastSender.getInstance().destroyCtrlSession()
        if (mService != null) {
            mService!!.clearNotification()

            // The float service is stopped only when the projection service has bound.
            stopFloatBoxService(BaseApp.getInstance() as Context)
        }
    }

    private val spsConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            LogUtils.i(TAG, "spsConnection onServiceConnected")
            mServiceConnected = true

            val service = (iBinder as ScreenProjectionService.ScreenProjectionBinder).getService()
            if (service != null) {
                mService = service
                // The first attempt is made as soon as the service binds. The listener lets the
                // service ask for more attempts, but only while a projection is held.
                connectBJCast(mMediaProjection)
                service.setBJCastEventListener(object : ScreenProjectionService.BJCastEventListener {
                    override fun onConnectBJCast() {
                        if (mMediaProjection != null) {
                            connectBJCast(mMediaProjection)
                        }
                    }
                })
            }
        }

        // Only logs; mService and mServiceConnected keep their values.
        override fun onServiceDisconnected(componentName: ComponentName) {
            LogUtils.i(TAG, "onServiceDisconnected")
        }
    }

    private val floatConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            LogUtils.i(TAG, "floatConnection onServiceConnected")
            mFloatServiceConnected = true
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            LogUtils.i(TAG, "floatConnection onServiceDisconnected")
        }
    }


    fun startScreenProjectService(context: Context, mediaProjection: MediaProjection) {
        mMediaProjection = mediaProjection
        val intent = Intent(context, ScreenProjectionService::class.java)

        // The service is both started and bound, so stopScreenProjectService() both unbinds and
        // stops it.
        context.startService(intent)
        context.bindService(intent, spsConnection, Context.BIND_AUTO_CREATE)

        showFloatBoxService(context)
    }

    fun stopScreenProjectService(context: Context) {
        // Does nothing unless the bind callback has run.
        if (mServiceConnected) {
            context.unbindService(spsConnection)
            val intent = Intent(context, ScreenProjectionService::class.java)
            context.stopService(intent)
            mServiceConnected = false
            stopFloatBoxService(context)
        }
    }

    fun showFloatBoxService(context: Context) {
        val intent = Intent(context, ScreenFloatService::class.java)
        context.startService(intent)
        context.bindService(intent, floatConnection, Context.BIND_AUTO_CREATE)

    }

    fun stopFloatBoxService(context: Context) {
        if (mFloatServiceConnected) {
            context.unbindService(floatConnection)
            val intent = Intent(context, ScreenFloatService::class.java)
            context.stopService(intent)
            mFloatServiceConnected = false
        }
    }

    /**
     * Only onCaptureStop and onCreateCtrlSessionFailed act; the other callbacks are empty.
     */
    private inner class SenderListener : BJCastSenderListener {
        //当前没有布局相关的响应处理

        override fun onNotifyFullScreenStatus(status: Int) {

        }

        override fun onDiscoverRender(bjCastRender: BJCastRender) {

        }

        override fun onLostRender(bjCastRender: BJCastRender) {
        }

        override fun onCaptureStop() {
            EventBus.getDefault().post(RecoderStoppedEvent())
        }

        override fun onCreateCtrlSessionFailed(err: Int) {
            Log.i(TAG, "error ：$err")
            if (mRemoteDevices != null) {
                // Devices are left to try, so the next one is tried and no event is posted.
                if (mRemoteDevices!!.size > mConnectIndex) {
                    connectBJCast(mMediaProjection)
                    return
                }
            }

            EventBus.getDefault().post(CreateCtrlSessionFailedEvent(err))
        }


    }

    /**
     * Asks the SDK directly rather than tracking state in this class.
     */
    val isShareScreenProjection: Boolean
        get() = BJCastSender.getInstance().haveShareSession()

    companion object {

        val TAG = BJCastSenderManager::class.java.simpleName

        const val REMOTE_DEVICE_PORT = 8190

        private var instance: BJCastSenderManager? = null
            get() {
                if (field == null) {  //双重检查锁定，但仍然非线程安全
                    synchronized(BJCastSenderManager::class.java) {
                        if (field == null) { //当第一次调用时，为null，避免无意义的竞争
                            field = BJCastSenderManager()
                        }
                    }
                }
                return field
            }

        // The property getter creates the instance on first access, so the non-null assertion does
        // not fail.
        fun get(): BJCastSenderManager {
            return instance!!
        }

        // Replaced with an empty list each time a manager is constructed.
        var mRemoteDevices: ArrayList<RemoteDevice>? = null
    }
}
