/*
 * Builds and posts the ongoing screen-share notification and, when given a Service, promotes that
 * service to the foreground with it; clear undoes both. As a ContextWrapper, its own context
 * resolves resources, the notification manager and the activity intent. createNotification must
 * run before clear, because only createNotification assigns mNotificationManager.
 */
package com.syratix.ecim.meeting.screenshare;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.ui.controller.MeetingCenterActivity;

public class Notifications extends ContextWrapper {

    private static final String channelId = "ScreenShareNotificationService";

    /**
     * One fixed id is shared by notify, startForeground and cancel, so repeated calls replace a
     * single notification instead of stacking new ones.
     */
    private int notifyId = 20200624;
    private NotificationManager mNotificationManager;

    public Notifications(Context base) {
        super(base);
    }

    public void createNotification(Service service) {
        try {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent messageIntent = new Intent(this, MeetingCenterActivity.class);
            // Tapping reopens MeetingCenterActivity. SINGLE_TOP reuses the activity if it is
            // already on top, and FLAG_UPDATE_CURRENT refreshes an existing PendingIntent with
            // request code 0.
            messageIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent messageNotificationIntent = PendingIntent.getActivity(this, 0,
                    messageIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.rce_ic_logo)
                    .setTicker(getString(R.string.base_app_name))
                    .setContentTitle(getString(R.string.rcm_screen_share_notification_content))
                    .setAutoCancel(false)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(messageNotificationIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setCategory(Notification.CATEGORY_CALL);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(channelId);
            }
            Notification notification = builder.build();
            // On API 26+ the channel must exist before notify, or the notification is not shown.
            // This channel is silent, with no vibration and no lights.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(channelId, "MeetingScreenShare", NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.enableLights(false);
                mChannel.setLightColor(Color.BLUE);
                mChannel.enableVibration(false);
                mChannel.setSound(null, null);
                mNotificationManager.createNotificationChannel(mChannel);
            }
            mNotificationManager.notify(notifyId, notification);
            if (service != null) {
                service.startForeground(notifyId, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clear(Service service) {
        mNotificationManager.cancel(notifyId);
        if (service != null) {
            service.stopForeground(true);
        }
    }
}
