package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.manager.SendImageManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the IM kit's image plugin: its click picks pictures (the system picker for images)
 * through the extension bar; the pictures that come back (the result's data URI or clip data, or
 * an app picker's Intent.EXTRA_RETURN_RESULT: the JSON object of the picked URIs, in order, with
 * "sendOrigin" for full size) are sent to the bar's conversation through {@link SendImageManager}.
 */
public class ImagePlugin implements IPluginModule {
    private RongExtension extension;

    /** Called by the extension bar that lists this plugin. */
    public void onAttachedToExtension(RongExtension extension) {
        this.extension = extension;
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return null;
    }

    @Override
    public String obtainTitle(Context context) {
        return "Image";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.extension = extension;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        extension.startActivityForPluginResult(intent, 23, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || extension == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (data.getData() != null) {
            uris.add(data.getData());
        }
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            if (clip.getItemAt(i).getUri() != null && !uris.contains(clip.getItemAt(i).getUri())) {
                uris.add(clip.getItemAt(i).getUri());
            }
        }
        String picked = data.getStringExtra(Intent.EXTRA_RETURN_RESULT);
        if (picked != null) {
            try {
                for (Iterator<String> keys = new JSONObject(picked).keys(); keys.hasNext(); ) {
                    uris.add(Uri.parse(keys.next()));
                }
            } catch (JSONException e) {
                return;
            }
        }
        SendImageManager.getInstance().sendImages(extension.getConversationType(), extension.getTargetId(), uris,
                data.getBooleanExtra("sendOrigin", false));
    }
}
