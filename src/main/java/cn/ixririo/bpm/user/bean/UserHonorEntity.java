package cn.ixririo.bpm.user.bean;

import java.util.Date;

public class UserHonorEntity {
    /**
     * GUID	荣誉主键id
     * ID	id
     * UserName	姓名
     * UserDpt	所属部门
     * UserPost	所属岗位
     * HonorCategory	荣誉类别
     * HonorLevel	荣誉等级
     * HonorContent	荣誉内容
     * GetTime	获取时间
     * AwardUnit	奖励单位
     * Remark	备注
     * HonorNumber	荣誉编号
     * IsFactory	是否外部
     * Company	公司
     */
    public String GUID;
    /**
     * ID is an int separate from the GUID string and defaults to 0 until assigned.
     */
    public int ID;
    public String UserName;
    public String UserDpt;
    public String UserPost;
    public String HonorCategory;
    public String HonorLevel;
    public String HonorContent;
    public Date GetTime;
    public String AwardUnit;
    public String Remark;
    public String HonorNumber;
    /**
     * IsFactory is a String, not a boolean, so any text can be stored in it.
     */
    public String IsFactory;
    public String Company;
}
