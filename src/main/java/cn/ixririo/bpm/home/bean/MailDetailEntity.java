/*
 * Data holder for one mail message: subject, full body text, send date, attachment flag, status,
 * and the id, name and code of both recipient and sender.
 */
package cn.ixririo.bpm.home.bean;

import java.util.Date;

public class MailDetailEntity {
	public String CID;
	public String M_SUBJECT;
	public String M_BODYTEXT;
	public Date S_DATE;         //发送日期(接收日期)
	public boolean M_ISFILE;   //是否有附件
	public String M_STATUE;    //邮件状态
	public String R_USER_CID;  //收件人id
	public String R_USER_NAME; //收件人名称
	public String R_USER_CODE; //收件人编号
	public String S_USER_CID;  //发件人id
	public String S_USER_NAME; //发件人名称
	public String S_USER_CODE; //发件人编号
	public MailDetailEntity() {
	}
}
