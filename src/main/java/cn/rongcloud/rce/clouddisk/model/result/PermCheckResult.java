/*
 * Permission check result holding separate allow and deny values.
 */
package cn.rongcloud.rce.clouddisk.model.result;

public class PermCheckResult {
    /**
     * 检查权限结果
     */

    private int allowvalue;//允许权限值
    /**
     * Both values are plain ints that stay 0 until set, and this class does not combine them.
     */
    private int denyvalue;//拒绝权限值

    public int getAllowvalue() {
        return allowvalue;
    }

    public void setAllowvalue(int allowvalue) {
        this.allowvalue = allowvalue;
    }

    public int getDenyvalue() {
        return denyvalue;
    }

    public void setDenyvalue(int denyvalue) {
        this.denyvalue = denyvalue;
    }
}
