/*
 * One vote option with its id, title and two integer tallies.
 */
package cn.ixririo.bpm.home.bean;

public class LTBBSVoteEntity {
    public int voteid;
    public String  votetitle;
    public int votesum;
    public int votecount;
}
