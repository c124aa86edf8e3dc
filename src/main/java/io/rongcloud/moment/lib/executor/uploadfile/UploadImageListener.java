package io.rongcloud.moment.lib.executor.uploadfile;

import java.util.List;

/**
 * Hears how an upload of pictures went.
 */
public interface UploadImageListener {
    int ERROR_NETWORK = 0;
    int ERROR_PICTURE = 1;

    /**
     * The URLs of the pictures uploaded, in the order given (failed ones left out).
     */
    void uploadImageCallback(List<String> remoteUriList);

    void onError(int error);
}
