/*
 * Holds one row of account balance detail as plain public fields with no behaviour, so callers
 * read and write the fields directly.
 */
package cn.ixririo.bpm.user.bean;

import java.util.Date;

public class AccountBalanceDetailEntity {
    public String VoucherDisplayCode;//"2413",
    public Date AuditDate;//"2018-01-05T00:00:00",
    public String Segment1;//"18000034",
    public String Segment2;//1,
    public String Segment11;//"U_2018-01-11",
    public String Segment4;//"AA00",
    public String DisplayName;
    public Date FromDate;//"2018-01-11T00:00:00",
    public String DisplayNameYM;//"",
    /**
     * Currency is a boxed Double, so it may hold null, which a primitive double could not.
     */
    public Double Currency;//"1308924.45",
    public Double DebtorAmount;
    public Double CreditorAmount;//"0.00",
    public Date CreatedOn;//"0001-01-01T00:00:00",
    public Date ToDate;//null,
    public String Abstracts;//"旧期余额"
}
