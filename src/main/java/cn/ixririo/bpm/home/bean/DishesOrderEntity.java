/*
 * Data holder for a dish order with its cancel, pay and overtime flags and their update times,
 * canteen, total price, order code and creator. It also carries the string fields of a payment
 * exchange.
 */
package cn.ixririo.bpm.home.bean;

import java.util.Date;

public class DishesOrderEntity {
    public boolean IsCancel;
    public boolean IsPay;
    public String UserCode;
    public String Canteen;
    /**
     * Total price as a float; it is not derived from order lines here.
     */
    public float TotalPrice;
    public int ClassTag;
    public boolean IsOverTime;
    public Date OverTimeUpdateOn;
    public Date CancelUpdateOn;
    public String GUID;
    public String CreateBy;
    public Date CreateOn;
    public String OrderCode;
    public int ID;

    //微信支付相关数据
    public String timestamp;
    public String noncestr;
    public String attach;
    public String returnmsg;
    public String paysign;
    public String body;
    public String returncode;
    public String ordersign;
    public String appid;
    public String notifyurl;
    public String mchid;
    public String prepayid;
    public String totalfee;
}
