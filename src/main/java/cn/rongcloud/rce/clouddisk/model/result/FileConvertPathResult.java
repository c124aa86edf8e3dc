/*
 * Carries the name path returned when a docid is converted into a path of names.
 */
package cn.rongcloud.rce.clouddisk.model.result;

public class FileConvertPathResult {

    /**
     * 追加name路径的docid结果
     */

    private String namepath;//name路径

    public String getNamepath() {
        return namepath;
    }

    public void setNamepath(String namepath) {
        this.namepath = namepath;
    }
}
