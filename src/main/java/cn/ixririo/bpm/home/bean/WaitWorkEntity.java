/*
 * Holder for a pending-task count and its message type.
 */
package cn.ixririo.bpm.home.bean;

public class WaitWorkEntity {
	public int TASKNO;// 代办数量
    public String Expr1;//消息类型
}
