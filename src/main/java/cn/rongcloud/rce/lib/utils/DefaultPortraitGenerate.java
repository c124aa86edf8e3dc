/*
 * Reuses the cached PNG when the key already names an existing file. Otherwise it draws a
 * 120-pixel square and writes it through PortraitUtils.save. When that write fails, the caller
 * gets an empty string instead of a URI.
 */
package cn.rongcloud.rce.lib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.io.File;

/**
 * The default portrait of a user without one: the last character of the name, white on a colour
 * chosen by the user id, drawn once into the app's cache and returned as a file URI.
 */
public class DefaultPortraitGenerate {
    private static final int SIZE = 120;
    private static final int[] COLORS = {
            0xFF4A90E2, 0xFF50B86C, 0xFFF5A623, 0xFFE8584F, 0xFF8E6CD9, 0xFF3BB5C8
    };

    public static String generateDefaultAvatar(StaffInfo staffInfo) {
        return generateDefaultAvatar(staffInfo.getName(), staffInfo.getUserId());
    }

    public static String generateDefaultAvatar(String name, String id) {
        // A null or empty name gives empty text, so the square is drawn with no letter. For "abc"
        // the text is "c".
        String text = TextUtils.isEmpty(name) ? "" : name.substring(name.length() - 1);
        // The hash of the shown character is part of the key. A name change that alters that
        // character therefore yields a new file rather than the old image. A null id becomes an
        // empty prefix.
        String key = (id == null ? "" : id) + "_" + Integer.toHexString(text.hashCode());
        File file = new File(new File(TaskManager.getInstance().getContext().getCacheDir(), "portrait"), key + ".png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Java's remainder keeps the sign of a negative hash, which gives -5 to 5; Math.abs
            // maps that into 0 to 5.
            canvas.drawColor(COLORS[Math.abs((id == null ? 0 : id.hashCode()) % COLORS.length)]);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(SIZE / 2f);
            paint.setTextAlign(Paint.Align.CENTER);
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down and centres the glyph vertically.
            canvas.drawText(text, SIZE / 2f, SIZE / 2f - (paint.descent() + paint.ascent()) / 2, paint);
            if (!PortraitUtils.save(bitmap, file)) {
                return "";
            }
        }
        return Uri.fromFile(file).toString();
    }
}
