/*
 * Reads the robot id from the JSON key robot_id; it is null when the key is absent.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

public class FileTransferHelper {
    @SerializedName("robot_id")
    private String robotId;

    public String getRobotId() {
        return robotId;
    }
}
