/*
 * Holder for one pending item row, with a type, publish date, title, status and row number.
 */
package cn.ixririo.bpm.home.bean;

import java.util.Date;

public class WaitScanEntity {
	public String CID;
	public String TYPE;
	public Date N_PUB_DATE;
	public String N_TITLE;
	public String Other;
	public String OtherCid;
	public String n_stt;
	public int rownum;
}
