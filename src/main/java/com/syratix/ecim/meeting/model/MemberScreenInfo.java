/*
 * Puts either a meeting Member or a ScreenShareInfo behind one type tag, so both kinds can sit in
 * the same list, and gives each instance a numeric id. Each constructor records the tag, stores
 * the matching object if one is given, and then calls getGenerateID. That method joins the current
 * month, day and time to three random digits. getScreenId and getUserId use the tag to choose
 * which object to read.
 */
package com.syratix.ecim.meeting.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
* 创建成员ID,使用时间加3位随机数（异步返回成员和屏幕）
* */

public class MemberScreenInfo implements Serializable {

    public static final int TAG_MEMBER = 1;  //Member
    public static final int TAG_SCREEN = 2;  //ScreenShare
    public static final int TAG_NONE = 3;

    private long id;
    /**
     * 假如type==TAG_MEMBER,member不能为空
     * 假如type==TAG_SCREEN screenShareInfo不为空.
     */
    private int type;
    private Member member;
    private ScreenShareInfo screenShareInfo;

    /**
     * Defaults to false and changes only through setRemove.
     */
    private boolean isRemove;

    /**
     * The member and screenShareInfo fields stay null here, so getScreenId and getUserId are only
     * usable for TAG_NONE or another untagged type.
     */
    public MemberScreenInfo(int type) {
        this.type = type;
        this.id = getGenerateID();
    }

    public MemberScreenInfo(int type, Member member) {
        this.type = type;
        this.member = member;
        this.id = getGenerateID();
    }

    public MemberScreenInfo(int type, ScreenShareInfo screenShareInfo) {
        this.type = type;
        this.screenShareInfo = screenShareInfo;
        this.id = getGenerateID();
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public ScreenShareInfo getScreenShareInfo() {
        return screenShareInfo;
    }

    public void setScreenShareInfo(ScreenShareInfo screenShareInfo) {
        this.screenShareInfo = screenShareInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * For TAG_MEMBER this returns the member's user id, because a member has no separate screen
     * id; for TAG_SCREEN it returns the share's screen id; for TAG_NONE or any other type it
     * returns an empty string. The object matching the tag must be non-null.
     */
    public String getScreenId(){
        return type == TAG_MEMBER ? member.getUserId() : type == TAG_SCREEN ? screenShareInfo.getScreenId() : "";
    }

    public String getUserId(){
        return type == TAG_MEMBER ? member.getUserId() : type == TAG_SCREEN ? screenShareInfo.getUserId() : "";
    }

    /**
     * Formats the current moment with a new SimpleDateFormat on every call, using the default
     * locale and time zone.
     */
    public String getDate(final String pattern) {
        final Date time = new Date();
        return new SimpleDateFormat(pattern).format(time);
    }

    /**
     * Appends length decimal digits, each 0 to 9 from Math.random, so a length of 3 can give 007;
     * a length of zero or less gives an empty string.
     */
    public String getRandomNum(final int length) {
        String val = "";
        for (int i = 0; i < length; i++) {
            val += (int) (Math.random() * 10);
        }
        return val;
    }

    public Long getGenerateID() {
        // HH is the 24-hour clock, so 15:02:30 on 15 March gives 0315150230. With the digits 042
        // that becomes 0315150230042, which Long.valueOf reads as 315150230042 because the leading
        // zero drops.
        return Long.valueOf(getDate("MMddHHmmss") + getRandomNum(3));
    }

    public boolean isRemove() {
        return isRemove;
    }

    public void setRemove(boolean remove) {
        isRemove = remove;
    }
}
