/*
 * Data holder for one to-do task row, with private fields behind plain getters and setters. The
 * field names are uppercase, matching the keys in the sample above. INCIDENT is the only numeric
 * field; task ids and times stay strings.
 */
package cn.ixririo.bpm.flow.bean;

/**
 * 流程列表（待办流程)
 */
public class WorkflowEntity {


    /**
     * TASKID : 71374
     * PROCESSNAME : 事假报销AGD流程
     * INCIDENT : 2017
     * STEPLABEL : 部门领导审批
     * SUMMARY : 事假报销：2017-第021号
     * ENDTIME : 2017-10-10 17:31:05
     */

    private String TASKID;
    private String PROCESSNAME;
    /**
     * Held as an int, unlike TASKID, so a non-numeric value cannot be stored here.
     */
    private int INCIDENT;
    private String STEPLABEL;
    private String SUMMARY;
    private String ENDTIME;
    /**
     * Not part of the sample above, but it has the same getter and setter as the other fields.
     */
    private String INITIATORNAME;

    public String getTASKID() {
        return TASKID;
    }

    public void setTASKID(String TASKID) {
        this.TASKID = TASKID;
    }

    public String getPROCESSNAME() {
        return PROCESSNAME;
    }

    public void setPROCESSNAME(String PROCESSNAME) {
        this.PROCESSNAME = PROCESSNAME;
    }

    public int getINCIDENT() {
        return INCIDENT;
    }

    public void setINCIDENT(int INCIDENT) {
        this.INCIDENT = INCIDENT;
    }

    public String getSTEPLABEL() {
        return STEPLABEL;
    }

    public void setSTEPLABEL(String STEPLABEL) {
        this.STEPLABEL = STEPLABEL;
    }

    public String getSUMMARY() {
        return SUMMARY;
    }

    public void setSUMMARY(String SUMMARY) {
        this.SUMMARY = SUMMARY;
    }

    public String getENDTIME() {
        return ENDTIME;
    }

    public void setENDTIME(String ENDTIME) {
        this.ENDTIME = ENDTIME;
    }

    public String getINITIATORNAME() {
        return INITIATORNAME;
    }

    public void setINITIATORNAME(String INITIATORNAME) {
        this.INITIATORNAME = INITIATORNAME;
    }
}
