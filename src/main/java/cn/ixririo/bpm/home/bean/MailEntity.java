/*
 * Mail-list row, lighter than MailDetailEntity: it has no body text or user ids, but adds a read
 * flag, a reply name and a sent-mail id.
 */
package cn.ixririo.bpm.home.bean;

import java.util.Date;

public class MailEntity {
	public String CID;
	public String M_SUBJECT;
	public Date S_DATE;         //发送日期(接收日期)
	public String S_USER_NAME; //发件人名称
	public boolean M_ISFILE;   //是否有附件
	public String M_STATUE;    //邮件状态
	public boolean M_READ;     //是否读取
	public String C_USER_NAME; //回复人名称
	public String S_CID;       //发送邮件ID
	public MailEntity() {
	}
}
