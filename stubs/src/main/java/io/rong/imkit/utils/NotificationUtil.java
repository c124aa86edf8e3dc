package io.rong.imkit.utils;

import android.content.Context;
import android.media.AudioManager;

/** Stand-in for the IM kit's notification helper: the device's ringer mode. */
public class NotificationUtil {
    public static int getRingerMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager == null ? AudioManager.RINGER_MODE_NORMAL : audioManager.getRingerMode();
    }
}
