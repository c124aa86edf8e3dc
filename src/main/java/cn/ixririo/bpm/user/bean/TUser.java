/*
 * Carries a user's Cid, Name and HeadUrl, which are set through the only constructor, plus Code
 * and Phone, which stay null until their setters run; toString lists all five.
 */
package cn.ixririo.bpm.user.bean;

public class TUser {

    private String Cid;
    private String Code;
    private String Name;
    private String HeadUrl;
    private String Phone;
    /**
     * No no-arg constructor exists, so callers must supply all three values, and nulls are
     * accepted.
     */
    public TUser(String Cid, String Name, String HeadUrl) {
        this.Cid = Cid;
        this.Name = Name;
        this.HeadUrl = HeadUrl;
    }

    public String getCid() {
        return Cid;
    }

    public void setCid(String cid) {
        Cid = cid;
    }
    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }
    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getHeadUrl() {
        return HeadUrl;
    }

    public void setHeadUrl(String headUrl) {
        HeadUrl = headUrl;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    @Override
    public String toString() {
        // Null fields print as 'null', so new TUser("c1", "n1", "h1").toString() shows Code='null'
        // and Phone='null'.
        return "TUser{" +
                "Cid='" + Cid + '\'' +
                ", Code='" + Code + '\'' +
                ", Name='" + Name + '\'' +
                ", HeadUrl='" + HeadUrl + '\'' +
                ", Phone='" + Phone + '\'' +
                '}';
    }
}
