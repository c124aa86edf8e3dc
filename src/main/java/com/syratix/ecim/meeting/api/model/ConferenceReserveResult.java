package com.syratix.ecim.meeting.api.model;

/**
 * The answer to a reservation: the new meeting's number.
 */
public class ConferenceReserveResult {
    private String roomId;

    public String getRoomId() {
        return roomId;
    }
}
