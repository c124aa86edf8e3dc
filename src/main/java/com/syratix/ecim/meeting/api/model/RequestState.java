package com.syratix.ecim.meeting.api.model;

/**
 * The outcome of an RTC request (subscribe, unsubscribe) as the meeting screens observe it.
 */
public class RequestState {
    public enum State {
        LOADING, SUCCESS, FAILED
    }

    private final State state;

    public RequestState(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }
}
