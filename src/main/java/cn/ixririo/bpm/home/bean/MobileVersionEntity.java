/*
 * Public-field holder for one published mobile app version: update text, package size, checksum,
 * download link, integer version number and name, two flags, and audit fields.
 */
package cn.ixririo.bpm.home.bean;

import java.util.Date;

public class MobileVersionEntity {
	public String UpdateTitle;
	public String UpdateLog;
	public String TargetSize;
	public String Md5;
	public String AppUrl;
	public int ID;
	public String CID;
	public int VersionCode;
	public String  VersionName;
	public boolean IsEffective;
	public boolean  Constraints;
	public Date UpdateTime;

	public String CreatedBy;
	public Date CreatedOn;
	public String ModifiedBy;
	public Date ModifiedOn;
	public boolean IsDeleted;
}
