/*
 * Data holder for one dish: its identity, canteen, photo, unit price, category, stock, class tag,
 * order count and rating statistics.
 */
package cn.ixririo.bpm.home.bean;

public class DishesEntity {
    public String DataStatus;
    public String GUID;
    public String DishesName;
    public String Canteen;
    public String DishPhoto;
    public float UnitPrice;
    public String Category;
    public int Stock;
    public int ClassTag;
    public int OrderNum;
    public float RatingAverage; //评分平均值
    public int RatingTotal; //评分次数
    public int ID;
}
