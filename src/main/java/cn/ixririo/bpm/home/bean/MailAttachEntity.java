/*
 * Mail attachment descriptor with an id, file extension, file name and size.
 */
package cn.ixririo.bpm.home.bean;

public class MailAttachEntity {
    public String CID;
    public String DA_FILEEXT;
    public String DA_FILENAME;
    /**
     * Size is a double; no unit is set or converted here.
     */
    public double DA_FILESIZE;
}
