package io.rong.imlib;

import io.rong.imlib.model.Message;

/** Stand-in for the IM SDK's send callbacks. */
public interface IRongCallback {
    /** onAttached once the message is in the local store, then onSuccess or onError. */
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }

    /** Also told the upload's progress (percent) for a media message. */
    interface ISendMediaMessageCallback extends ISendMessageCallback {
        void onProgress(Message message, int progress);
    }
}
