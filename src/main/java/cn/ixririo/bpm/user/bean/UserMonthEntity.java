/*
 * Holds a monthly attendance summary in primitive fields behind plain get/set pairs. It covers
 * required and actual attendance, overtime, lateness and early-leave counts and durations, duty
 * hours, trips, leave and a total. Values are stored as given and all default to 0, and no method
 * computes one field from another.
 */
package cn.ixririo.bpm.user.bean;

public class UserMonthEntity {

    /**
     * MustAttend and ActualAttend are independent, so nothing stops ActualAttend from exceeding
     * MustAttend, as with 22.0 required and 23.5 actual.
     */
    private double MustAttend;
    private double ActualAttend;
    private double WorkOvertime;
    /**
     * BeLateNumber and LeaveEarlyNumber are int counts while their Time partners are doubles, so
     * the counts cannot hold fractions.
     */
    private int BeLateNumber;
    private double BeLateTime;
    private int LeaveEarlyNumber;
    private double LeaveEarlyTime;
    private double BeOnDutyHour;
    private double BusinessTrip;
    /**
     * Total is a stored value, not a sum of the fields around it; setting other fields leaves it
     * unchanged.
     */
    private double Total;
    private double HoursLeave;
    private double Leave;
    private int InTheExtendedPeriodNumber;

    public double getMustAttend() {
        return MustAttend;
    }

    public void setMustAttend(double mustAttend) {
        MustAttend = mustAttend;
    }

    public double getActualAttend() {
        return ActualAttend;
    }

    public void setActualAttend(double actualAttend) {
        ActualAttend = actualAttend;
    }

    public double getWorkOvertime() {
        return WorkOvertime;
    }

    public void setWorkOvertime(double workOvertime) {
        WorkOvertime = workOvertime;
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

    public double getBeOnDutyHour() {
        return BeOnDutyHour;
    }

    public void setBeOnDutyHour(double beOnDutyHour) {
        BeOnDutyHour = beOnDutyHour;
    }

    public double getBusinessTrip() {
        return BusinessTrip;
    }

    public void setBusinessTrip(double businessTrip) {
        BusinessTrip = businessTrip;
    }

    public double getTotal() {
        return Total;
    }

    /**
     * Any double is accepted, including negative values, and no rounding is applied.
     */
    public void setTotal(double total) {
        Total = total;
    }

    public double getHoursLeave() {
        return HoursLeave;
    }

    public void setHoursLeave(double hoursLeave) {
        HoursLeave = hoursLeave;
    }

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
