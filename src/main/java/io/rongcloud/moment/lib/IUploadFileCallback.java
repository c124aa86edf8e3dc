package io.rongcloud.moment.lib;

import java.io.File;

/**
 * Uploads a file for the moments (a picture, a cover) and gives its URL; null when it failed.
 * Called off the main thread; may block.
 */
public interface IUploadFileCallback {
    String uploadFile(File file);
}
