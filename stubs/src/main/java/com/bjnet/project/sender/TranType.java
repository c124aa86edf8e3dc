package com.bjnet.project.sender;

/** Stand-in for the BJCast sender's stream transport, with the name the settings store. */
public enum TranType {
    TCP("TCP"), UDP("UDP");

    private final String desc;

    TranType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
