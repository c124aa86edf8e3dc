/*
 * Holds the data of one share link: the link, the password, the access code, the permission, the
 * end time and a limit count. They are kept as plain fields with getters and setters.
 */
package cn.rongcloud.rce.clouddisk.model;

public class ShareLinkInfo {

    /**
     * endtime and limittimes are longs that default to 0, and this class does not interpret either
     * value.
     */
    private long endtime;
    private String link;
    private String password;
    /**
     * perm is stored as given, without checks or decoding.
     */
    private int perm;
    private long limittimes;
    private String accesscode;

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPerm() {
        return perm;
    }

    public void setPerm(int perm) {
        this.perm = perm;
    }

    public long getLimittimes() {
        return limittimes;
    }

    public void setLimittimes(long limittimes) {
        this.limittimes = limittimes;
    }

    public String getAccesscode() {
        return accesscode;
    }

    public void setAccesscode(String accesscode) {
        this.accesscode = accesscode;
    }


}
