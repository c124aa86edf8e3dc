package com.syratix.ecim.meeting.model;

import java.io.Serializable;

/**
 * A whiteboard of the meeting (the app shows none).
 */
public class WhiteBoard implements Serializable {
}
