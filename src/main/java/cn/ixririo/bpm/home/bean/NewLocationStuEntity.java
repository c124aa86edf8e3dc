/*
 * Holder for a clock-in result: the clock-in id, the in-range value, a success flag and a message
 * text.
 */
package cn.ixririo.bpm.home.bean;

public class NewLocationStuEntity {
    public String ClockInId;
    public int InRange;
    /**
     * Boxed Boolean, so it is null until set; unboxing getResult() into a boolean while it is null
     * throws NullPointerException.
     */
    public Boolean Result;
    public String ResultInfo;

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

    public Boolean getResult() {
        return Result;
    }

    public void setResult(Boolean result) {
        Result = result;
    }

    public String getResultInfo() {
        return ResultInfo;
    }

    public void setResultInfo(String resultInfo) {
        ResultInfo = resultInfo;
    }
}
