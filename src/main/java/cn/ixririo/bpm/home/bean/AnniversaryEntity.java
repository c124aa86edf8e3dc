package cn.ixririo.bpm.home.bean;

/**
 * A greeting to show the user (a work anniversary or a holiday): which of the two greeting
 * dialogs shows it (1 or 2), and its header and text in HTML, where a myfont tag may set a
 * colour and a size.
 */
public class AnniversaryEntity {
    public String CID;
    public int Type;
    public String Header;
    public String Content;
}
