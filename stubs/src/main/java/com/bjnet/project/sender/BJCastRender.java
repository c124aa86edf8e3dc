package com.bjnet.project.sender;

/**
 * Stand-in for the BJCast sender's receiver found on the network. This stand-in discovers none:
 * the app finds its receivers by code through its server.
 */
public class BJCastRender {
}
