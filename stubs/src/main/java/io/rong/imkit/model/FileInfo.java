package io.rong.imkit.model;

import java.io.Serializable;

/** Stand-in for the IM kit's picked-file model: a file chosen in a file browser, by its path. */
public class FileInfo implements Serializable {
    private String filePath;
    private String fileName;
    private long fileSize;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
