package cn.ixririo.bpm.user.bean;

import java.util.Date;

public class BankCardEntity {

    /**
     * BANK_CARD_NO : 123
     * BANK_FULL_NAME : tes
     * BANK_NAME : test
     * BANK_USER_NAME : test
     * CID : 22222
     * CreatedBy : 3333
     * CreatedOn : 2017-08-17T14:13:41.833
     * Effective : true
     * ID : 2
     * IsDefault : true
     * ModifiedBy : 987
     * ModifiedOn : 2017-08-17T14:13:41.833
     * USER_CID : 4444
     * USER_CODE : 5555
     * USER_NAME : 666
     */

    public String BANK_CARD_NO;
    public String BANK_FULL_NAME;
    public String BANK_NAME;
    public String BANK_USER_NAME;
    public String CID;
    public String CreatedBy;
    public Date CreatedOn;
    /**
     * Effective and IsDefault are primitive booleans and ID is an int. Absent values therefore
     * read as false and 0, which looks the same as a real false or zero.
     */
    public boolean Effective;
    public int ID;
    public boolean IsDefault;
    public String ModifiedBy;
    public Date ModifiedOn;
    public String USER_CID;
    public String USER_CODE;
    public String USER_NAME;
}
