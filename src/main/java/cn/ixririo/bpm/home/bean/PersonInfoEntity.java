package cn.ixririo.bpm.home.bean;

/**
 * Every field is a String and stays null until assigned.
 */
public class PersonInfoEntity {
	public String DptName;//部门名称;
	public String JobName;//岗位名称;
	public String Name	;//员工姓名;
	public String CID		;//项目的CID
	public String Sex	;//员工性别;
	public String IDCardID	;//员工身份证号;
	public String Phone	;//员工电话
}
