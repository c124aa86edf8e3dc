package cn.ixririo.bpm.flow.bean.news.result;

/**
 * A flow approval card: the process title, when it was applied for, its instance number and the
 * task to open for approval.
 */
public class FlowApprovalInfo {
    private String title;
    private String time;
    private String processNumber;
    private String taskID;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getProcessNumber() {
        return processNumber;
    }

    public String getTaskID() {
        return taskID;
    }
}
