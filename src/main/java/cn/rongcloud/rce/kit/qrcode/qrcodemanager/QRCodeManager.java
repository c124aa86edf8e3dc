package cn.rongcloud.rce.kit.qrcode.qrcodemanager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Base64;

import cn.rongcloud.rce.base.utils.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The QR cards: drawing a code and the key the share page reads from it.
 */
public class QRCodeManager {

    public enum QRCodeType {
        GROUP,
        USER
    }

    /**
     * The code of the content, width x height px, high error correction, with the logo (when
     * given) in its middle fifth.
     */
    public static Bitmap generateImage(String content, int width, int height, Bitmap logo) {
        Bitmap code = BitmapUtils.createQRCodeBitmap(content, width, height, "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
        if (code != null && logo != null) {
            int side = Math.min(width, height) / 5;
            Rect box = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
            new Canvas(code).drawBitmap(logo, null, box, null);
        }
        return code;
    }

    /**
     * The key of a group's card: the group and who shared it, as JSON in URL-safe Base64.
     */
    public static String generateEncodeGroupQR(String groupId, String userId) {
        JSONObject key = new JSONObject();
        try {
            key.put("type", QRCodeType.GROUP.name().toLowerCase());
            key.put("id", groupId);
            key.put("sharer", userId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return Base64.encodeToString(key.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
