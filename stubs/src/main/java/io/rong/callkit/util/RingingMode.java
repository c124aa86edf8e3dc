package io.rong.callkit.util;

/** Stand-in for the IM call kit's ringing modes: an incoming call, with a custom tone, or outgoing. */
public enum RingingMode {
    Incoming, Incoming_Custom, Outgoing
}
