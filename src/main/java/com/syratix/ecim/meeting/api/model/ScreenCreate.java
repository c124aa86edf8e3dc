package com.syratix.ecim.meeting.api.model;

/**
 * The id the server gives a new screen share.
 */
public class ScreenCreate {
    private String screenId;

    public String getScreenId() {
        return screenId;
    }
}
