/*
 * Forum reply: reply and thread ids, category, quoted link content, text, a long time value, and
 * names and avatars of the replier and the parent poster.
 */
package cn.ixririo.bpm.home.bean;

public class LTBBSDetailReplyEntity {
    public int id;
    public int tid;
    public String catename;
    public String linkcontent;
    public String content;
    public long time;
    public String userhead;
    public String username;
    public String nickname;
    public String nickhead;
    public String supername;
    public String supernickname;
}
