/*
 * Holds one day's attendance summary: group, shift and date text, plus counts and amounts for
 * attendance, trips, lateness, early leave, overtime, duty hours and leave. All fields are private
 * primitives or strings behind get/set pairs that store and return values unchanged, with no
 * checks or calculation between fields. Numeric fields start at 0 rather than null, so an unset
 * figure reads as zero.
 */
package cn.ixririo.bpm.user.bean;

public class UserDayEntity {

    private String AttendGroupName;
    private String ShiftGroupName;
    private String AttendanceTimeDescribe;
    /**
     * DateStr and WeekName are separate strings; neither is derived from or checked against the
     * other.
     */
    private String DateStr;
    private String WeekName;
    private double AttendDays;
    private double BusinessTrip;
    /**
     * Occurrence counts such as BeLateNumber are ints, while the matching durations such as
     * BeLateTime are doubles. Setting a count does not touch its duration, so 2 late arrivals with
     * 0.0 late time is a storable state.
     */
    private int BeLateNumber;
    private double BeLateTime;
    private int LeaveEarlyNumber;
    private double LeaveEarlyTime;
    private double WorkOvertime;
    private double BeOnDutyHour;
    private double HoursLeave;
    private double Leave;
    /**
     * Several field names repeat in the monthly summary class, but the two types share no
     * supertype, so copying between them has to be done field by field.
     */
    private int InTheExtendedPeriodNumber;

    public String getAttendGroupName() {
        return AttendGroupName;
    }

    public void setAttendGroupName(String attendGroupName) {
        AttendGroupName = attendGroupName;
    }

    public String getShiftGroupName() {
        return ShiftGroupName;
    }

    public void setShiftGroupName(String shiftGroupName) {
        ShiftGroupName = shiftGroupName;
    }

    public String getAttendanceTimeDescribe() {
        return AttendanceTimeDescribe;
    }

    public void setAttendanceTimeDescribe(String attendanceTimeDescribe) {
        AttendanceTimeDescribe = attendanceTimeDescribe;
    }

    public String getDateStr() {
        return DateStr;
    }

    public void setDateStr(String dateStr) {
        DateStr = dateStr;
    }

    public String getWeekName() {
        return WeekName;
    }

    public void setWeekName(String weekName) {
        WeekName = weekName;
    }

    public double getAttendDays() {
        return AttendDays;
    }

    /**
     * Accepts any double, including negative values and fractions such as 0.5.
     */
    public void setAttendDays(double attendDays) {
        AttendDays = attendDays;
    }

    public double getBusinessTrip() {
        return BusinessTrip;
    }

    public void setBusinessTrip(double businessTrip) {
        BusinessTrip = businessTrip;
    }

    public int getBeLateNumber() {
        return BeLateNumber;
    }

    public void setBeLateNumber(int beLateNumber) {
        BeLateNumber = beLateNumber;
    }

    public double getBeLateTime() {
        return BeLateTime;
    }

    public void setBeLateTime(double beLateTime) {
        BeLateTime = beLateTime;
    }

    public int getLeaveEarlyNumber() {
        return LeaveEarlyNumber;
    }

    public void setLeaveEarlyNumber(int leaveEarlyNumber) {
        LeaveEarlyNumber = leaveEarlyNumber;
    }

    public double getLeaveEarlyTime() {
        return LeaveEarlyTime;
    }

    public void setLeaveEarlyTime(double leaveEarlyTime) {
        LeaveEarlyTime = leaveEarlyTime;
    }

    public double getWorkOvertime() {
        return WorkOvertime;
    }

    public void setWorkOvertime(double workOvertime) {
        WorkOvertime = workOvertime;
    }

    public double getBeOnDutyHour() {
        return BeOnDutyHour;
    }

    public void setBeOnDutyHour(double beOnDutyHour) {
        BeOnDutyHour = beOnDutyHour;
    }

    public double getHoursLeave() {
        return HoursLeave;
    }

    public void setHoursLeave(double hoursLeave) {
        HoursLeave = hoursLeave;
    }

    /**
     * Bean introspection names this property leave, from getLeave, alongside hoursLeave from
     * getHoursLeave.
     */
    public double getLeave() {
        return Leave;
    }

    public void setLeave(double leave) {
        Leave = leave;
    }

    public int getInTheExtendedPeriodNumber() {
        return InTheExtendedPeriodNumber;
    }

    public void setInTheExtendedPeriodNumber(int inTheExtendedPeriodNumber) {
        InTheExtendedPeriodNumber = inTheExtendedPeriodNumber;
    }
}
