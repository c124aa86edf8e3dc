package io.rongcloud.moment.kit;

/**
 * Events of the moments kit, posted on io.rong.eventbus.
 */
public class Event {

    /**
     * The user has a new cover (its uploaded URL); isPrivateActivity when chosen from the user's
     * own moments.
     */
    public static class ChangedCoverEvent {
        public String coverUrl;
        public boolean isPrivateActivity;
    }
}
