/*
 * Describes one clock-in record for a day: date and time strings, result text, coordinates and two
 * int fields. Each is reachable both directly as a public field and through a get/set pair that
 * stores or returns it unchanged.
 */
package cn.ixririo.bpm.user.bean;

public class UserDayDetailEntity {

    public String AttendDate;
    public String AttendTime2;
    public String ClockInTime;
    public String ClockInResult;
    public String ClockInResultExplain;
    /**
     * Longitude and Latitude stay strings and are never parsed here, so any distance or range
     * check must convert them first.
     */
    public String Longitude;
    public String Latitude;
    /**
     * InRange and RecordType are ints defaulting to 0, so an unset value cannot be told apart from
     * an explicit 0.
     */
    public int InRange;
    public int RecordType;

    public String getAttendDate() {
        return AttendDate;
    }

    public void setAttendDate(String attendDate) {
        AttendDate = attendDate;
    }

    public String getAttendTime2() {
        return AttendTime2;
    }

    public void setAttendTime2(String attendTime2) {
        AttendTime2 = attendTime2;
    }

    public String getClockInTime() {
        return ClockInTime;
    }

    public void setClockInTime(String clockInTime) {
        ClockInTime = clockInTime;
    }

    public String getClockInResult() {
        return ClockInResult;
    }

    public void setClockInResult(String clockInResult) {
        ClockInResult = clockInResult;
    }

    public String getClockInResultExplain() {
        return ClockInResultExplain;
    }

    public void setClockInResultExplain(String clockInResultExplain) {
        ClockInResultExplain = clockInResultExplain;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public int getInRange() {
        return InRange;
    }

    /**
     * Any int is accepted; no allowed set of values is checked.
     */
    public void setInRange(int inRange) {
        InRange = inRange;
    }

    public int getRecordType() {
        return RecordType;
    }

    public void setRecordType(int recordType) {
        RecordType = recordType;
    }
}
