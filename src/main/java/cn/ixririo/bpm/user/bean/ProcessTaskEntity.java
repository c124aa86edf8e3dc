/*
 * Pairs a process name with a task id as two public String fields.
 */
package cn.ixririo.bpm.user.bean;

public class ProcessTaskEntity {

    /**
     * ProcessName : 费用摊销申请单
     * TaskId : 591159d8-a278-4435-a030-a74700b07740
     */

    public String ProcessName;
    public String TaskId;
}
