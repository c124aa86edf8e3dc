/*
 * Holder pairing a user name with a count.
 */
package cn.ixririo.bpm.home.bean;

public class WaitReadEntity {
	public String USER_NAME; //人名
	public int CountNo; //数量
}
