/*
 * One line of a dish order, linking an order GUID to a dish with its name, photo, unit price and
 * quantity.
 */
package cn.ixririo.bpm.home.bean;

import java.util.Date;

public class DishesOrderDetailEntity {
    public String OrderGUID;
    public String DishesGUID;
    public String DishesName;
    public String DishPhoto;
    public float UnitPrice;
    public int Quantity;
    public String GUID;
    public String CreateBy;
    public Date CreateOn;
    public String OrderCode;
    public int ID;
}
