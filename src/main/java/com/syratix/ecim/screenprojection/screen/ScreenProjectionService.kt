/*
 * Keeps the cast sender alive in a service and hands itself to bound clients through
 * ScreenProjectionBinder. The first start that gets a true result from BJCastSenderManager init
 * also creates the notification helper and applies the ConfigHelper settings to BJCastSender.
 * Orientation changes are then passed on through modifyCtrlSession, and onDestroy uninits the
 * sender.
 */
package com.syratix.ecim.screenprojection.screen

import android.app.Service
import android.content.Intent
import android.content.res.Configuration
import android.os.Binder
import android.os.IBinder

import com.bjnet.project.sender.BJCastSender
import com.syratix.ecim.screenprojection.ConfigHelper
import com.syratix.ecim.screenprojection.bj.BJCastSenderManager
import com.syratix.ecim.screenprojection.ui.ScreenProjectionNotification
import com.syratix.ecim.screenprojection.utils.LogUtils

class ScreenProjectionService : Service(){

    private lateinit var mService:ScreenProjectionService
    private var mListener:BJCastEventListener? = null
    /**
     * Becomes true only after init succeeds. A failed init is retried on the next start.
     */
    private var hasInit = false
    private lateinit var mNotification:ScreenProjectionNotification

    companion object {
        val TAG:String = "ScreenProjectionService"
        val HORIZONTAL_SCREEN = 4 //横屏
        val VERTICAL_SCREEN = 3 //竖屏
    }

    override fun onCreate() {
        super.onCreate()
        LogUtils.i(TAG,"onCreate")
        mService=this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtils.i(TAG,"onStartCommand")
        if(!hasInit){
            hasInit = BJCastSenderManager.get().init()
            if(hasInit){
                // mNotification is assigned only here. createNotification and clearNotification
                // must wait for a start whose init succeeded, or the lateinit access throws.
                mNotification= ScreenProjectionNotification(mService)
                BJCastSender.getInstance().setConfBitrate(ConfigHelper.bitrate)
                BJCastSender.getInstance().setResolution(ConfigHelper.resolution)
                BJCastSender.getInstance().setTranType(ConfigHelper.tranType)
                BJCastSender.getInstance().setPlayerMode(ConfigHelper.playerMode)
            }
        }

        // The listener is called on every start, even one whose init failed. A listener set after
        // a start hears only later starts.
        mListener?.onConnectBJCast()
        return super.onStartCommand(intent, flags, startId)
    }

    fun createNotification(){
        mNotification.createNotification(mService)
    }

    fun clearNotification(){
        mNotification.clear(mService)
    }

    override fun onDestroy() {
        LogUtils.i(TAG,"onDestroy")
        // Reset so that a new instance of the service runs init again.
        hasInit = false
        BJCastSender.getInstance().uninit()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        LogUtils.i(TAG,"onConfigurationChanged")
        super.onConfigurationChanged(newConfig)
        if(null != newConfig){
            // Landscape sends 4. Any other orientation, including undefined, sends 3.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                BJCastSender.getInstance().modifyCtrlSession(HORIZONTAL_SCREEN);
            } else {
                BJCastSender.getInstance().modifyCtrlSession(VERTICAL_SCREEN);
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        LogUtils.i(TAG,"onBind")
        return ScreenProjectionBinder()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        LogUtils.i(TAG,"onUnbind")
        return super.onUnbind(intent)
    }

    /**
     * Holds one listener. A new call replaces the earlier one.
     */
    fun setBJCastEventListener(listener: BJCastEventListener){
        this.mListener = listener
    }

    interface BJCastEventListener{
        fun onConnectBJCast()
    }

    inner class ScreenProjectionBinder:Binder(){
        fun getService():ScreenProjectionService{
            return mService
        }
    }
}
