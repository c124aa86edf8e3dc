package io.rong.imkit.model;

import java.io.Serializable;

/** Stand-in for the IM kit's picked-file model: a file chosen in a file browser, by its path. */
public class FileInfo implements Serializable {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
