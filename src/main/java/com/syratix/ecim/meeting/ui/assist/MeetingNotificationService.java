/*
 * Runs as a foreground service that shows a meeting notification; tapping the notification opens
 * MeetingCenterActivity as single-top. onCreate builds the notification, creates a silent channel
 * on Android 8.0 and later, posts it, and promotes the service to the foreground under the same
 * id. onDestroy cancels that notification and leaves the foreground. Any exception during setup is
 * caught and printed, so the service stays running without the notification. Binding returns null.
 */
package com.syratix.ecim.meeting.ui.assist;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.ui.controller.MeetingCenterActivity;

/**
 * 会议前台常驻服务
 */
public class MeetingNotificationService extends Service {
    private NotificationManager mNotificationManager;
    /**
     * The same id is passed to notify, startForeground and cancel, so all three act on one
     * notification.
     */
    private int notifyId = 20200623;
    /**
     * The same id is set on the builder and used to create the channel. On 8.0 and later, a
     * mismatch would stop the notification from showing.
     */
    private static final String channelId = "MeetingNotificationService";

    @Override
    public void onCreate() {
        super.onCreate();
        try{
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(this, MeetingCenterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent is
            // reused and has its extras replaced.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder;
            builder = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.rce_ic_logo)
                    .setTicker(getString(R.string.base_app_name))
                    .setContentTitle(getString(R.string.rcm_meeting_notification_content))
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setCategory(Notification.CATEGORY_CALL);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0+ 必须设置 CHANNEL，否则不会显示
                builder.setChannelId(channelId);
            }
            // The channel must exist before notify and startForeground below, or the notification
            // is not shown on 8.0 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, "Meeting",
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(false);
                channel.setLightColor(Color.BLUE);
                channel.enableVibration(false);
                // A null sound, vibration off and lights off make the channel silent, even at
                // default importance.
                channel.setSound(null, null);
                mNotificationManager.createNotificationChannel(channel);
            }
            mNotificationManager.notify(notifyId, builder.build());
            startForeground(notifyId, builder.build());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mNotificationManager.cancel(notifyId);
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
