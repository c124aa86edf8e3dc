/*
 * Public-field record of one dated accrual and its balance; every field is a boxed type that may
 * be null.
 */
package cn.ixririo.bpm.user.bean;

import java.util.Date;

public class AccrualDetailEntity {
    public Date AccrualDate;//2018-10-12
    public Double Accrual;//支出3688.47
    public Double Balance;//结余
    public Boolean Settlement;// 未结算true
    public Boolean SettleAccounts;//未结算true
}
