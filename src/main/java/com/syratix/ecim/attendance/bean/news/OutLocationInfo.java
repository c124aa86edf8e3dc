package com.syratix.ecim.attendance.bean.news;

/**
 * A place of an out-of-office rule (AttOutInfo.loc_infos).
 */
public class OutLocationInfo {
}
