/*
 * Holder for one sign-in record: id, type number, code, user code and time.
 */
package cn.ixririo.bpm.home.bean;

import java.util.Date;

public class SignInEntity {
	public String CID;
	public int SignInType;
	public String SignInCode;
	public String UserCode;
	public Date CreateOn;
}
