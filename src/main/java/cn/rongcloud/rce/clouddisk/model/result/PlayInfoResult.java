/*
 * Result of asking for a playback link to a transcoded file: an error status, online and small
 * transcoding states, the document id, the link and how long the link stays valid.
 */
package cn.rongcloud.rce.clouddisk.model.result;

public class PlayInfoResult {
    /**
     * 获取转码文件播放链接结果
     */

    private int status;//返回错误码
    /**
     * The three int codes are stored as received, and this class gives no meaning to their values.
     */
    private int odstat;//在线转码状态
    private int sdstat;//小转码状态

    private String docid;//文件id
    private long remainingTime;//该链接有效时间
    /**
     * The link stays null until it is set, so it cannot be relied on without checking it.
     */
    private String playurl;//在线转码文件播放链接

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOdstat() {
        return odstat;
    }

    public void setOdstat(int odstat) {
        this.odstat = odstat;
    }

    public int getSdstat() {
        return sdstat;
    }

    public void setSdstat(int sdstat) {
        this.sdstat = sdstat;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }
}
