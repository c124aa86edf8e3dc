/*
 * Public-field holder for one workflow task row: task and step ids, labels, two pairs of start and
 * end times, process name and version, status and users.
 */
package cn.ixririo.bpm.home.bean;

import java.util.Date;

public class WorkflowEntity {
	public String TASKID;
	public Date QSTARTTIME;
	public Date STARTTIME;
	/**
	 * Stored as a plain int code with no enum or range check, so any int is kept.
	 */
	public int RECIPIENTTYPE;
	public String RECIPIENT;	//接受者？
	public String ASSIGNEDTOUSER;	//指定用户？
	public Date ENDTIME;
	public Date QENDTIME;
	public String PROCESSNAME; //流程名称
	public String SUMMARY;	//摘要
	public String STEPID;
	public String STEPLABEL;	//分类名
	public String FLOBOTNAME;
	
	public int PROCESSVERSION;	//流程版本
	public int PRIORITY;	//	优先级？
	public int STEPPROPS;
	public int INCIDENT;	//事件
	public String HELPURL;	//帮助URL
	public String INCHELPURL;
	public String INITIATOR; //启动器？
	public String INITIATORNAME;	//启动器名
	
	public String STATUS;	//状态
	public String SUBSTATUS;
	public String TASKUSER;	//任务用户
	public int STEPTYPE;	//步骤类别
	
}
