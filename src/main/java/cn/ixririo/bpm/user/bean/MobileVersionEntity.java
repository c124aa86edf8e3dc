package cn.ixririo.bpm.user.bean;

import java.util.Date;

public class MobileVersionEntity {

    /**
     * CID : 2011223
     * VersionName : test
     * VersionCode : 1110
     * ID : 2011223
     * IsEffective : true
     * Constraints : true
     * AppUrl : 1222.apk
     * Md5 : 1212312281733797098
     * CreatedOn : 2017-10-30T10:14:44.46
     * ModifiedOn : 2017-10-30T10:14:44.46
     * CreatedBy : 1212133
     * ModifiedBy : None
     * IsDeleted : false
     * UpdateLog : 1212nfma
     * UpdateTitle : sdfghjk
     * TargetSize : 200
     * UpdateTime : 2017-10-30T10:14:44.46
     */

    public String CID;
    public String VersionName;
    public int VersionCode;
    public int ID;
    /**
     * These are primitive booleans, so a missing IsEffective reads as false and looks like not
     * effective.
     */
    public boolean IsEffective;
    public boolean Constraints;
    public String AppUrl;
    public String Md5;
    public Date CreatedOn;
    public Date ModifiedOn;
    public String CreatedBy;
    public String ModifiedBy;
    public boolean IsDeleted;
    public String UpdateLog;
    public String UpdateTitle;
    /**
     * TargetSize is text although the sample shows 200, so convert it before doing arithmetic.
     */
    public String TargetSize;
    public Date UpdateTime;
}
