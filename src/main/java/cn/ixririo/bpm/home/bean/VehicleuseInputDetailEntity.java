/*
 * Holder for one person row attached to a vehicle-use record: name, sex, phones, department and
 * job ids and names, and record ids.
 */
package cn.ixririo.bpm.home.bean;

public class VehicleuseInputDetailEntity {
	public String USER_NAME;
	public String USER_MOBILE3; //手机
	public String USER_SEX; //性别
	
	public String USER_PHONE; //电话
	public String DPT_CID;
	public String DPT_NAME;
	
	public String JOB_CID;
	public String JOB_NAME;
	public String CID;
	public String PID;
	public String USER_CID; //用户ID
}
