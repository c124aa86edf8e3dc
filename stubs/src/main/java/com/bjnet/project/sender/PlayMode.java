package com.bjnet.project.sender;

/** Stand-in for the BJCast sender's receiver play modes. */
public enum PlayMode {
    NORMAL, REALTIME, MEDIA
}
