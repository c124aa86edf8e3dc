/*
 * Holds one training record in public fields with no accessors or logic; ID is a primitive int
 * defaulting to 0, and TrainTime is a mutable Date.
 */
package cn.ixririo.bpm.user.bean;

import java.util.Date;

public class TrainEntity {
    public String GUID;
    public int ID;
    public String ApplyNumber;
    public String IsYearProject;
    public String ProjectType;
    public String IsOutPlan;
    public String TrainContent;
    public String TrainWay;
    public Date TrainTime;
    public String TrainTeacher;
    public String TeacherGuid;
    public String ApplyName;
    public String ApplyDpt;
    public String ApplyType;
    public String TMType;
}
