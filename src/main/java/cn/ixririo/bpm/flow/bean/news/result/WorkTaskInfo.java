/*
 * Data holder for one task entry: its type, work item, assignee name and completion time, all kept
 * as strings with plain getters and setters.
 */
package cn.ixririo.bpm.flow.bean.news.result;

public class WorkTaskInfo {
    private String tasktype;//任务类型（DelegatedApproval：意见征询、Approval：流程任务、Notification：知会）
    private String workitem;//WORKITEM
    private String assignname;//审批人姓名
    private String assigntime;//完成时间

    /**
     * Returns the raw type string; callers compare it against the three values listed on the
     * field.
     */
    public String getTasktype() {
        return tasktype;
    }

    public void setTasktype(String tasktype) {
        this.tasktype = tasktype;
    }

    public String getWorkitem() {
        return workitem;
    }

    public void setWorkitem(String workitem) {
        this.workitem = workitem;
    }

    public String getAssignname() {
        return assignname;
    }

    public void setAssignname(String assignname) {
        this.assignname = assignname;
    }

    public String getAssigntime() {
        return assigntime;
    }

    public void setAssigntime(String assigntime) {
        this.assigntime = assigntime;
    }
}
