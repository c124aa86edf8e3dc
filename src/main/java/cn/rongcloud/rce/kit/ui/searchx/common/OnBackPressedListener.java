package cn.rongcloud.rce.kit.ui.searchx.common;

/**
 * A fragment that may handle the back key itself.
 */
public interface OnBackPressedListener {
    /**
     * True when the fragment has handled the back key, so the screen stays.
     */
    boolean onBackPressed();
}
