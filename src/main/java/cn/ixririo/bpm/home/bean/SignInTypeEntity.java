/*
 * Holder pairing a sign-in type number with its code and title.
 */
package cn.ixririo.bpm.home.bean;

public class SignInTypeEntity {
	public int signintype;
	public String signincode;
	public String signintitle;
}
