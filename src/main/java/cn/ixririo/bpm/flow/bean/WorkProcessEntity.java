/*
 * Data holder for one started-process row, with public fields read directly and no accessors.
 */
package cn.ixririo.bpm.flow.bean;

/**
 * 流程列表（我发起的流程）
 */
public class WorkProcessEntity{
    /**
     * INITIATEID : 477
     * PROCESSNAME : HR类别管理审批流程
     * PROCESSVERSION : 1
     */

    public String INITIATEID;
    public String PROCESSNAME;
    public int PROCESSVERSION;
}
