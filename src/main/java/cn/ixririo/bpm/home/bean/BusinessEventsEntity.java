/*
 * Data holder for a business event item with title, content, sketch and inking file references,
 * counts, date and author name.
 */
package cn.ixririo.bpm.home.bean;

import java.util.Date;

public class BusinessEventsEntity {
    public String CID;
    public int N_REVIEWSNUM;
    public String N_TITLE;
    public String N_CONTETNT;
    public String N_SKETCHURL;
    public int N_CLICK;
    public String N_SKETCHNAME;
    public String N_INKINGURL;
    public String N_INKINGNAME;
    public Date C_DATE;
    public String C_USER_NAME;
}
