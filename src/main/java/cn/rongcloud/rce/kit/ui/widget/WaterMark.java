/*
 * Paints a user's name once onto a square bitmap and wraps it in a drawable that repeats the tile
 * in both directions. Builder reads the logged-in staff's name from CacheTask at build time. A
 * watermark built before login, or before a name change, keeps whatever name was cached then.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

/**
 * The screen watermark: the logged-in user's name, tilted, on a tile that repeats over the
 * background it is set on.
 */
public class WaterMark {
    private final BitmapDrawable bitmapDrawable;

    private WaterMark(Context context, String text) {
        float density = context.getResources().getDisplayMetrics().density;
        // Tile and text scale with screen density: at density 2 the tile is 240 px square and the
        // text is 28 px.
        int size = (int) (120 * density);
        Bitmap tile = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // An alpha of 40 out of 255 keeps the black text faint over the content.
        paint.setColor(Color.argb(40, 0, 0, 0));
        paint.setTextSize(14 * density);
        // Rotating 30 degrees counterclockwise around the tile's center before drawing tilts the
        // text. The text is centered horizontally, with its baseline at mid-height.
        canvas.rotate(-30, size / 2f, size / 2f);
        canvas.drawText(text, (size - paint.measureText(text)) / 2f, size / 2f, paint);
        bitmapDrawable = new BitmapDrawable(context.getResources(), tile);
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    public BitmapDrawable getBitmapDrawable() {
        return bitmapDrawable;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public WaterMark build() {
            StaffInfo me = CacheTask.getInstance().getMyStaffInfo();
            return new WaterMark(context, me == null || me.getName() == null ? "" : me.getName());
        }
    }
}
