/*
 * Holder for one notice attachment: id, file name, size and extension.
 */
package cn.ixririo.bpm.home.bean;

public class NoticesAttachEntity {
	public String CID;
	public String DA_FILENAME;
	public double DA_FILESIZE;
	public String DA_FILEEXT;
	
	public NoticesAttachEntity() {
	}
}
