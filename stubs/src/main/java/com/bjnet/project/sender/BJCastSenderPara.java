package com.bjnet.project.sender;

/** Stand-in for the BJCast sender's settings at init: name, transport, mode, frame rate, bitrate, size. */
public class BJCastSenderPara {
    final String name;
    final TranType tranType;
    final PlayMode playMode;
    final int fps;
    final int bitrate;
    final Resolution resolution;
    final boolean option; // the last switch, which the app sets true

    public BJCastSenderPara(String name, TranType tranType, PlayMode playMode, int fps, int bitrate,
                            Resolution resolution, boolean option) {
        this.name = name;
        this.tranType = tranType;
        this.playMode = playMode;
        this.fps = fps;
        this.bitrate = bitrate;
        this.resolution = resolution;
        this.option = option;
    }
}
