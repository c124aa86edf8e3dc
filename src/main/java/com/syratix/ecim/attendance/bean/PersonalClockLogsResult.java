package com.syratix.ecim.attendance.bean;

import java.util.List;

/**
 * The days of a month with their statuses (POST /attendance/{user}/monthly/detail).
 */
public class PersonalClockLogsResult {
    private List<PersonalClockLog> items;

    public List<PersonalClockLog> getItems() {
        return items;
    }

    public void setItems(List<PersonalClockLog> items) {
        this.items = items;
    }
}
