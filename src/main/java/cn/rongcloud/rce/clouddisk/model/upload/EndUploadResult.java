/*
 * Plain holder for an editor string and a long modified value, read and written through getters
 * and setters that do no checks.
 */
package cn.rongcloud.rce.clouddisk.model.upload;

public class EndUploadResult {

    private String editor;

    private long modified;

    public String getEditor() {
        return editor;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }
}
