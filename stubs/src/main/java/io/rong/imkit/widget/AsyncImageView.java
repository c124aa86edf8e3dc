package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Outline;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Stand-in for the IM kit's portrait view: an ImageView that loads a portrait URL with Glide (the
 * default drawable while loading, on failure and when there is no URL) and rounds its corners.
 */
public class AsyncImageView extends ImageView {
    private float cornerRadius;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatar(String portraitUrl, int defaultResId) {
        if (TextUtils.isEmpty(portraitUrl)) {
            setImageResource(defaultResId);
            return;
        }
        Glide.with(getContext()).load(portraitUrl)
                .apply(new RequestOptions().placeholder(defaultResId).error(defaultResId))
                .into(this);
    }

    /** A user with no portrait URL: the default drawable. */
    public void setAvatar(String userId, String name, int defaultResId) {
        setImageResource(defaultResId);
    }

    /** Rounds the corners by the radius in dp. */
    public void setCornerRadius(int radius) {
        cornerRadius = radius * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        setClipToOutline(true);
    }
}
