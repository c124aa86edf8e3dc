package io.rong.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import io.rong.push.notification.PushNotificationMessage;

/** Stand-in for the IM push library: shows a push message as a local notification. */
public class RongPushClient {
    private static final String CHANNEL = "rc_notification";

    public static void sendNotification(Context context, PushNotificationMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getPushTitle())
                .setContentText(message.getPushContent())
                .setWhen(message.getReceivedTime() > 0 ? message.getReceivedTime() : System.currentTimeMillis())
                .setAutoCancel(true);
        manager.notify((message.getTargetId() + "/" + message.getObjectName()).hashCode(), builder.build());
    }

    /**
     * Only SYSTEM exists in this stub, while the push library's enum also has values such as
     * PRIVATE and GROUP.
     */
    public enum ConversationType {
        SYSTEM
    }
}
