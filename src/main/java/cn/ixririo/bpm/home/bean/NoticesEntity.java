/*
 * Public-field holder for one notice: creation and publishing user and date, type, title, content,
 * attachment text, click count and status.
 */
package cn.ixririo.bpm.home.bean;

import java.util.Date;

public class NoticesEntity {
	public String CID;
	public Date C_DATE;
	public String C_USER_NAME;
	public String C_USER_CODE;
	public String N_TYPE;
	public String N_TITLE;
	

	public String N_CONTENT;
	public String N_PUB_NAME;
	public String N_PUB_CODE;
	public Date N_PUB_DATE;
	public String N_ATTACH;
	public int N_CLICK;
	public String N_STT;
	public Date N_NEWTIME;
	
	public NoticesEntity() {
	}

}
