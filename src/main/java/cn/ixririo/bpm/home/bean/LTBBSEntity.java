/*
 * Forum thread list entry: vote and view counts, ids, title, category, content, a long time value
 * and poster details.
 */
package cn.ixririo.bpm.home.bean;

public class LTBBSEntity {
    public int vote;
    public String titlecid;
    public int tid;
    public String title;
    public String catename;
    public String content;
    public long time;
    public String userhead;
    public int view;
    public int forumid;
    public int uid;
    public String username;
    public String nickname;
    public String nickhead;
}
