package com.syratix.ecim.meeting.api.model;

import java.util.List;

/**
 * A user's meetings, one item a day.
 */
public class MeetingListRequest {
    private List<MeetingItem> items;

    public List<MeetingItem> getItems() {
        return items;
    }
}
