/*
 * Result of a clock-in attempt, held in private fields with getter and setter pairs: an id, a
 * range indicator, a success flag, a message and the matched area id.
 */
package cn.ixririo.bpm.home.bean;

public class ClockInResultEntity {
    private String ClockInId;
    /**
     * Stored as an int rather than a boolean, so it can hold more than two states; it reads 0
     * until set.
     */
    private int InRange;
    private boolean Result;
    private String ResultInfo;
    private String AreaId;

    public String getClockInId() {
        return ClockInId;
    }

    public void setClockInId(String clockInId) {
        ClockInId = clockInId;
    }

    public int getInRange() {
        return InRange;
    }

    public void setInRange(int inRange) {
        InRange = inRange;
    }

    /**
     * Boolean getter named in is-form; Result reads false until set.
     */
    public boolean isResult() {
        return Result;
    }

    public void setResult(boolean result) {
        Result = result;
    }

    public String getResultInfo() {
        return ResultInfo;
    }

    public void setResultInfo(String resultInfo) {
        ResultInfo = resultInfo;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }
}
