/*
 * Holds one attendance robot id, which Gson reads from the JSON key attendance_robot_id; the
 * getter and setter add no checks.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

public class Attendance {

    @SerializedName("attendance_robot_id")
    private String attendanceRobotId;

    public Attendance() {

    }

    public String getAttendanceRobotId() {
        return attendanceRobotId;
    }

    public void setAttendanceRobotId(String attendanceRobotId) {
        this.attendanceRobotId = attendanceRobotId;
    }
}
