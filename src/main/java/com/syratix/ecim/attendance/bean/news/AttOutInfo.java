/*
 * Holds field-work settings: two enable flags and a distance, all kept as strings, plus a list of
 * OutLocationInfo entries. Nothing here parses the strings, so callers must turn them into
 * booleans or numbers themselves.
 */
package com.syratix.ecim.attendance.bean.news;

import java.util.List;

/**
 * <p>
 * Description:描述哪些部门可以使用外勤申请
 */
public class AttOutInfo {
    private String out_apply_enable;
    private String bound_enable;
    private String distance;
    /**
     * The getter returns the same list that was set, and it stays null if never set.
     */
    private List<OutLocationInfo> loc_infos;

    public String getOut_apply_enable() {
        return out_apply_enable;
    }

    public void setOut_apply_enable(String out_apply_enable) {
        this.out_apply_enable = out_apply_enable;
    }

    public String getBound_enable() {
        return bound_enable;
    }

    public void setBound_enable(String bound_enable) {
        this.bound_enable = bound_enable;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public List<OutLocationInfo> getLoc_infos() {
        return loc_infos;
    }

    public void setLoc_infos(List<OutLocationInfo> loc_infos) {
        this.loc_infos = loc_infos;
    }
}
