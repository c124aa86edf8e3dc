package io.rongcloud.moment.kit.listener;

import android.net.Uri;
import android.view.View;

/**
 * What the app does for taps in the moments: a user's portrait or name, forwarding a picture,
 * keeping a picture or a text among the favourites.
 */
public interface OnMomentClickListener {
    void onClick(View view, String userId);

    void onForwardClick(View view, Uri imageUri);

    void onFavoritesImageClick(View view, Uri thumbUri, Uri originUri, long feedId);

    void onFavoritesTextClick(View view, String content, long feedId);
}
