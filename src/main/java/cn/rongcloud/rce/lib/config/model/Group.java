/*
 * Reads the approval robot id from the JSON key approval_robot_id; it is null when the key is
 * absent.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

public class Group {
    @SerializedName("approval_robot_id")
    private String approvalRobotId;

    public String getApprovalRobotId() {
        return approvalRobotId;
    }
}
