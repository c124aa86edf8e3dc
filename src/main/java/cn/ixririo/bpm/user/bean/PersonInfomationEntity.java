/*
 * Holds one person profile as public fields with no methods, so callers set and read values
 * directly and nothing checks them. Most fields are Strings, two are Dates, and ID and the six
 * members at the end are ints.
 */
package cn.ixririo.bpm.user.bean;

import java.util.Date;

public class PersonInfomationEntity {
    public int ID;//1,
    public String GUID;//GUID,
    public String Nationality;//国籍,
    public String ApplyStartDate;//预计入职时间,
    public String ApplyRemark;//备注,
    public String JobID;//岗位ID,
    public String JobCD;
    public String Email;//邮箱,
    public String MobilePhone;//手机,
    public String MobilePhone2;//手机2,
    public String IDCardID;//证件号码,
    public String PoliticsStatus;//政治面貌,
    public String NativeStatus;
    public String Address;//现居住地址,
    public String AddressPhone;
    public String ApplySource;//应聘来源,
    /**
     * ApplyDate and Birthday are Dates and stay null when unset, unlike ApplyStartDate, which is a
     * plain string.
     */
    public Date ApplyDate;//应聘日期,
    public String ApplyJob;//应聘岗位,
    public String ApplyJobs;
    public String ApplyDpt;//应聘部门,
    public String Sex;//性别,
    public String Name;//姓名,
    public Date Birthday;//出生日期,
    public String Health;//身体状况,
    public String MarriedStatus;//婚姻状况,
    public String NativePlace;
    public String Emergency;//紧急联系人,
    public String EmergencyPhone;//紧急联系电话,
    public String Connect_UserName;
    public String Connect_TEL;
    public String IDAddress;
    public String EntryState;
    public String IsSchool;//是否应届,
    public String FirstDiploma;//第一学历,
    public String FirstDiplomaNo;
    public String TopDiploma;//最高学历,
    public String TopDiplomaNo;
    public String LanguageLevel;//语言能力
    public String InterRecord;
    public String Image_URL;//个人照片,
    public String ContentText;//流程摘要信息,
    public String InputSource;
    public String Position;
    public String ProfessionType;
    /**
     * UserNum and the Is flags are primitive ints that default to 0, so an unset flag cannot be
     * told apart from an explicit 0, and any int is accepted.
     */
    public int UserNum;
    public int IsContract;
    public int IsEntry;//是否入职,
    public int IsDelete;//是否删除,
    public int IsLeave;
    public int IsPositive;
}
