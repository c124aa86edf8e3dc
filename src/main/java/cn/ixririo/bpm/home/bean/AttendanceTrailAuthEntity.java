/*
 * Pairs an authorizing user, identified by code, name, department and cid, with the target user's
 * code, name and cid.
 */
package cn.ixririo.bpm.home.bean;

public class AttendanceTrailAuthEntity {
    public String AuthUserCode;
    public String AuthUserName;
    public String AuthUserDptName;
    public String AuthUserCid;

    public String UserCode;
    public String UserName;
    public String UserCid;
}
