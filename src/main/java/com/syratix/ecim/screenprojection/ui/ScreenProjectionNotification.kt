/*
 * Builds and posts the ongoing screen projection notification, and uses it to move a given service
 * into the foreground; clear removes both. createNotification must run before clear, because clear
 * dereferences the notification manager, which is only assigned in createNotification. Both calls
 * use notifyId, so the posted notification and the foreground notification are the same entry.
 */
package com.syratix.ecim.screenprojection.ui

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.os.Build
import com.syratix.ecim.screenprojection.R

/**
 * 投屏服务前台保活通知
 */
internal class ScreenProjectionNotification(base: Context): ContextWrapper(base) {
    /**
     * The builder and the channel created on Android O and later both use this id, and the two
     * must match for the notification to appear there.
     */
    val channelId = "ScreenProjectionService"
    val notifyId = 20200721

    /**
     * 通知管理
     */
    var mNotificationManager: NotificationManager? = null

    /**
     * 创建通知
     */
    fun createNotification(service: Service?) {
        try {
            mNotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            
            // Tapping the notification opens ScreenSenderActivity; SINGLE_TOP reuses that activity
            // if it is already on top instead of stacking a copy.
            val intent = Intent(this, ScreenSenderActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            // FLAG_UPDATE_CURRENT keeps an existing PendingIntent with request code 0 and replaces
            // its extras.
            val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val notification = Notification.Builder(this)
                    .setSmallIcon(R.drawable.rce_ic_logo)
                    .setTicker(getString(R.string.base_app_name))
                    .setContentTitle(getString(R.string.rsp_screen_projection_notification_content))
                    .setAutoCancel(false)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notification.setCategory(Notification.CATEGORY_CALL)
            }
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification.setChannelId(channelId)
            }
            
            // Creating a channel whose id already exists does not change its importance, so these
            // settings only take effect the first time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel = NotificationChannel(channelId, "MeetingScreenShare", NotificationManager.IMPORTANCE_DEFAULT)
                // 是否闪灯
                notificationChannel.enableLights(false)
                notificationChannel.lightColor = Color.BLUE
                // 是否震动
                notificationChannel.enableVibration(false)
                notificationChannel.setSound(null, null)
                mNotificationManager!!.createNotificationChannel(notificationChannel)
            }
            mNotificationManager!!.notify(notifyId, notification.build())
    
            service?.startForeground(notifyId, notification.build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 清除通知
     */
    fun clear(service: Service?) {
        mNotificationManager!!.cancel(notifyId)
        // Passing true also removes the notification that is tied to the foreground service.
        service?.stopForeground(true)
    }
}
