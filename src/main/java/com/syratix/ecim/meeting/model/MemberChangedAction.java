/*
 * Maps integer codes from member change notifications to named actions, with UNKNOWN as the
 * fallback.
 */
package com.syratix.ecim.meeting.model;

public enum MemberChangedAction {
    JOIN(0x01),
    LEAVE(0x02),
    KICK(0x03),
    DESTROY(0x04),
    UNKNOWN(-999),
    ;

    private int value;

    MemberChangedAction(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans values() in declaration order and returns the first match, so an unmatched code such
     * as 5 yields UNKNOWN rather than null.
     */
    public static MemberChangedAction getAction(int action){
        for(MemberChangedAction value : MemberChangedAction.values()){
            if(value.getValue() == action){
                return value;
            }
        }
        return UNKNOWN;
    }
}
