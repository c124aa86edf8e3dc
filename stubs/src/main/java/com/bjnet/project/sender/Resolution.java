package com.bjnet.project.sender;

/** Stand-in for the BJCast sender's capture resolutions. */
public enum Resolution {
    RESOLUTION_1080P, RESOLUTION_720P
}
