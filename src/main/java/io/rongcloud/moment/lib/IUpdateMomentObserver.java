package io.rongcloud.moment.lib;

import io.rongcloud.moment.lib.model.CommentBean;

/**
 * Hears changes of the moments: a moment updated, the count of unread notices, a comment.
 */
public interface IUpdateMomentObserver {
    void onMomentUpdate(String momentId);

    void onUnReadMsgCountChanged(String unReadCount, int updateType);

    void onCommendsUpdate(CommentBean commentBean);
}
