/*
 * Plain person record of ten public String fields, each null until assigned; nothing checks or
 * links the fields.
 */
package cn.ixririo.bpm.user.bean;

public class PersonEntity {
    public String CID;
    public String USER_CODE;
    public String USER_NAME;
    public String USER_PHONE;
    public String JOB_NAME;
    public String DPT_NAME;
    public String USER_MOBILE3;
    public String USER_SEX;
    public String JOB_CID;
    public String DPT_CID;
}
