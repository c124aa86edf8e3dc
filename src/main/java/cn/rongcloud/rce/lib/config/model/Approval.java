/*
 * Holds one approval robot id, which Gson reads from the JSON key approval_robot_id, with a plain
 * getter and setter.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

public class Approval {

    @SerializedName("approval_robot_id")
    private String approvalRobotId;

    public Approval() {
    }

    public String getApprovalRobotId() {
        return approvalRobotId;
    }

    public void setApprovalRobotId(String approvalRobotId) {
        this.approvalRobotId = approvalRobotId;
    }
}
