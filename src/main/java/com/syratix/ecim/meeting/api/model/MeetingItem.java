package com.syratix.ecim.meeting.api.model;

import com.syratix.ecim.meeting.model.MeetingInfo;

import java.util.List;

/**
 * One day of the meeting list: the day ("yyyyMMdd"), its weekday (Calendar.DAY_OF_WEEK, 1 Sunday)
 * and its meetings.
 */
public class MeetingItem {
    private String date;
    private int dayofweek;
    private List<MeetingInfo> rooms;

    public String getDate() {
        return date;
    }

    public int getDayofweek() {
        return dayofweek;
    }

    public List<MeetingInfo> getRooms() {
        return rooms;
    }
}
