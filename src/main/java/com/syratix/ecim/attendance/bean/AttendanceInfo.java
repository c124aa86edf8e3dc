/*
 * Serializable rule record for an attendance group: group id and name, lists of LocationInfo and
 * WifiInfo entries, the allow_apply_bk settings, work and off-work second counts, flex duty times,
 * a work_time String and a reporter uid. Fields are set and read through plain accessors with no
 * validation. The list accessors hand out the stored list itself.
 */
package com.syratix.ecim.attendance.bean;

import java.io.Serializable;
import java.util.List;

public class AttendanceInfo implements Serializable {
    private String group_id;
    private String group_name;
    /**
     * Both lists read as null until set, so callers that iterate them must check for null first.
     */
    private List<LocationInfo> loc_infos;
    private List<WifiInfo> wifimac_infos;
    /**
     * allow_apply_bk and allow_apply_bk_cnt are Strings, so any yes/no or numeric reading of them
     * needs parsing by the caller.
     */
    private String allow_apply_bk;
    private String allow_apply_bk_cnt;

    /**
     * Both ints default to 0 when never set, and nothing here checks that one comes before the
     * other.
     */
    private int work_sec;
    private int off_work_sec;
    /**
     * The flex duty times and work_time are free-form Strings with no format enforced here.
     */
    private String flex_on_dutytime;
    private String flex_off_dutytime;
    private String work_time;
    private String reporter_uid;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public List<LocationInfo> getLoc_infos() {
        return loc_infos;
    }

    public void setLoc_infos(List<LocationInfo> loc_infos) {
        this.loc_infos = loc_infos;
    }

    public List<WifiInfo> getWifimac_infos() {
        return wifimac_infos;
    }

    public void setWifimac_infos(List<WifiInfo> wifimac_infos) {
        this.wifimac_infos = wifimac_infos;
    }

    public String getAllow_apply_bk() {
        return allow_apply_bk;
    }

    public void setAllow_apply_bk(String allow_apply_bk) {
        this.allow_apply_bk = allow_apply_bk;
    }

    public String getAllow_apply_bk_cnt() {
        return allow_apply_bk_cnt;
    }

    public void setAllow_apply_bk_cnt(String allow_apply_bk_cnt) {
        this.allow_apply_bk_cnt = allow_apply_bk_cnt;
    }

    public int getWork_sec() {
        return work_sec;
    }

    public void setWork_sec(int work_sec) {
        this.work_sec = work_sec;
    }

    public int getOff_work_sec() {
        return off_work_sec;
    }

    public void setOff_work_sec(int off_work_sec) {
        this.off_work_sec = off_work_sec;
    }

    public String getFlex_on_dutytime() {
        return flex_on_dutytime;
    }

    public void setFlex_on_dutytime(String flex_on_dutytime) {
        this.flex_on_dutytime = flex_on_dutytime;
    }

    public String getFlex_off_dutytime() {
        return flex_off_dutytime;
    }

    public void setFlex_off_dutytime(String flex_off_dutytime) {
        this.flex_off_dutytime = flex_off_dutytime;
    }

    public String getWork_time() {
        return work_time;
    }

    public void setWork_time(String work_time) {
        this.work_time = work_time;
    }

    public String getReporter_uid() {
        return reporter_uid;
    }

    public void setReporter_uid(String reporter_uid) {
        this.reporter_uid = reporter_uid;
    }
}
