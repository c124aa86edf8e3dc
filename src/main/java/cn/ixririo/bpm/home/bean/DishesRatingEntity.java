/*
 * Data holder for one rating of a dish, with the numeric score, text, anonymity flag, rater name
 * and code, and creation time.
 */
package cn.ixririo.bpm.home.bean;

import java.util.Date;

public class DishesRatingEntity {
    public String DishesGUID;

    public boolean Anonymous;

    public String RatingContent;

    public float Rating;

    public String UserName;

    public String UserCode;

    public String GUID;

    public int ID;

    public Date CreateOn;
}
