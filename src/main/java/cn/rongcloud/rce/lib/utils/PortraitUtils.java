package cn.rongcloud.rce.lib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;

import cn.rongcloud.rce.lib.TaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Portraits drawn on the device: group portraits kept one file a group, and the avatars
 * assembled for a new group, one file a key.
 */
public class PortraitUtils {
    private static final PortraitUtils INSTANCE = new PortraitUtils();
    private static final int[] COLORS = {
            0xFF2F80ED, 0xFF27AE60, 0xFFF2994A, 0xFFEB5757, 0xFF9B51E0, 0xFF219653
    };

    public interface CreatePortraitCallback {
        void onCreated(Bitmap bitmap, File file);

        void onError();
    }

    public static PortraitUtils getInstance() {
        return INSTANCE;
    }

    private static File dir(String name) {
        return new File(TaskManager.getInstance().getContext().getFilesDir(), name);
    }

    private static File groupPortraitFile(String groupId) {
        return new File(dir("group_portrait"), groupId + ".png");
    }

    /**
     * The group's portrait drawn on this device, or null when there is none.
     */
    public static Uri getGroupPortraitUri(String groupId) {
        File file = groupPortraitFile(groupId);
        return file.exists() ? Uri.fromFile(file) : null;
    }

    public static void deleteGroupPortrait(String groupId) {
        groupPortraitFile(groupId).delete();
    }

    /**
     * Draws the group's portrait (a square in a colour chosen by its id) and keeps it.
     */
    public static Uri createGroupPortrait(String groupId, int size) {
        File file = groupPortraitFile(groupId);
        return save(draw(groupId, size), file) ? Uri.fromFile(file) : null;
    }

    /**
     * Draws the avatar of the given key (e.g. the hash of a new group's member ids) at the given
     * size, keeps it as a file and hands both to the callback.
     */
    public void assembleAvatar(String key, int size, CreatePortraitCallback callback) {
        Bitmap bitmap = draw(key, size);
        File file = new File(dir("avatar"), key + ".png");
        if (save(bitmap, file)) {
            callback.onCreated(bitmap, file);
        } else {
            callback.onError();
        }
    }

    private static Bitmap draw(String key, int size) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(size, 1), Math.max(size, 1), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(COLORS[Math.abs((key == null ? 0 : key.hashCode()) % COLORS.length)]);
        return bitmap;
    }

    static boolean save(Bitmap bitmap, File file) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
