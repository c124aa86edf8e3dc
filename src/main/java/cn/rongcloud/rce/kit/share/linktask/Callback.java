package cn.rongcloud.rce.kit.share.linktask;

import cn.rongcloud.rce.kit.share.model.Link;

/**
 * Hears how a link preview went, on the main thread.
 */
public interface Callback {
    void onSuccess(Link link);

    /** The page could not be fetched. */
    void onFailed();

    /** The text is no URL. */
    void onMalformedUrl();
}
