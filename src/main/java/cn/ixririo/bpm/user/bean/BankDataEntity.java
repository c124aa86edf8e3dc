package cn.ixririo.bpm.user.bean;

public class BankDataEntity {

    /**
     * BankName : 中国建设银行
     * CID : 20201
     * ID : 201
     */

    public String BankName;
    public String CID;
    /**
     * ID is an int, so an unset value reads as 0; CID is text.
     */
    public int ID;
}
