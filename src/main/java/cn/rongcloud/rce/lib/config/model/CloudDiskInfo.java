/*
 * Holds cloud disk settings: a robot id read from disk_robot_id, a preview URL read from
 * preview_url, and an enable flag keyed by its own field name.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

public class CloudDiskInfo {

    @SerializedName("disk_robot_id")
    private String cloudDiskRobotId;
    @SerializedName("preview_url")
    private String previewUrl;
    private boolean enable;

    public CloudDiskInfo() {

    }

    public String getCloudDiskRobotId() {
        return cloudDiskRobotId;
    }

    public void setCloudDiskRobotId(String cloudDiskRobotId) {
        this.cloudDiskRobotId = cloudDiskRobotId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * There is no setter for this value, so it is filled only by a mapper writing the field
     * directly.
     */
    public String getPreviewUrl() {
        return previewUrl;
    }

}
