package io.rongcloud.moment.kit.listener;

/**
 * Hears that the user has seen the moments' updates, so the app can clear its marks.
 */
public interface OnClearMomentUpdateListener {
    void onClearMomentUpdate();
}
