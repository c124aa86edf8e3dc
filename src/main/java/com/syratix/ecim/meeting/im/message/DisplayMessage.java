/*
 * Keeps the display string inside the JSON. Each getDisplay call passes the raw string, or null
 * when the key is missing, to ScreenDisplay.createScreenDisplay, where the parsing happens.
 */
package com.syratix.ecim.meeting.im.message;

import com.syratix.ecim.meeting.model.ScreenDisplay;

import io.rong.imlib.MessageTag;

/**
 * What the meeting shows on its main screen (display://type=N?userId=..?screenId=..).
 */
@MessageTag(value = "RCM:Display", flag = MessageTag.NONE)
public class DisplayMessage extends MeetingMessage {
    public DisplayMessage(byte[] data) {
        super(data);
    }

    public ScreenDisplay getDisplay() {
        return ScreenDisplay.createScreenDisplay(string("display"));
    }

    public static final Creator<DisplayMessage> CREATOR = creator(DisplayMessage.class);
}
