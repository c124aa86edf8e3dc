/*
 * Public-field holder for one news item: title, content, creation date and user, two name and link
 * pairs, click count and comment count.
 */
package cn.ixririo.bpm.home.bean;

import java.util.Date;

public class NewsEntity {
	public String CID;
	public String N_TITLE;
	public String N_CONTETNT;
	public Date C_DATE;
	public String C_USER_NAME;
	public String N_INKINGNAME;
	public String N_INKINGURL;
	public String N_SKETCHNAME;
	public String N_SKETCHURL;
	public int N_CLICK;
	public int N_REVIEWSNUM; //评论
	public NewsEntity() {
	}
}
