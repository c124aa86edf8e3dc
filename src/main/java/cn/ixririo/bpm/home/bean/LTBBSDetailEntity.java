/*
 * Forum thread detail: thread and forum ids, title, category, content, view count, a long time
 * value, and the poster's names and avatars.
 */
package cn.ixririo.bpm.home.bean;

public class LTBBSDetailEntity {
    public int tid;
    public String titlecid;
    public String title;
    public String catename;
    public String content;
    public long time;
    public String userhead;
    public int view;
    public String username;
    public String nickname;
    public String nickhead;
    public int forumid;
    public int uid;
}
