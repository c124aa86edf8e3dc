package cn.ixririo.bpm.home.bean;

/**
 * PROCESSVERSION is a primitive int and defaults to 0 when unset.
 */
public class WorkProcessEntity {
	public String TASKID;//流程任务
	public String ProcessName;//流程名
	public int PROCESSVERSION;//流程版本号
	public String HelpUrl;//URL地址
}
