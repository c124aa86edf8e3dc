/*
 * Public-field notification record; its money and date fields are boxed and may be null, but ID is
 * a primitive int.
 */
package cn.ixririo.bpm.user.bean;

import java.util.Date;

public class NotificationEntity {
    public int ID;//"1",
    public String GUID;
    public String CircularContent;
    public String ExceWay;//"邮件,微信,",
    public Double PenaltyMoney;//100.0000,
    public Date IssuedkDate;//"2018-01-17",
    public Double UserMoney;//100.0000,
    public Date ExecDate;//"2018-01-18"
}
