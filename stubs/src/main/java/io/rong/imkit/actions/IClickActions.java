package io.rong.imkit.actions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

/**
 * Stand-in for the IM kit's multi-select action: its button's drawable, and what it does with
 * the conversation screen (a {@code ConversationFragment}, whose checked messages it reads).
 */
public interface IClickActions {
    Drawable obtainDrawable(Context context);

    void onClick(Fragment fragment);
}
