package com.syratix.ecim.meeting.model;

/**
 * What happened to a whiteboard (the app shows none).
 */
public enum WhiteBoardAction {
}
