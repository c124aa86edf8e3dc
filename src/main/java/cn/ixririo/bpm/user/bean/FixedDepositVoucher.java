/*
 * Holds one fixed-deposit record as private fields behind getter and setter pairs. Its fifteen
 * fields match the first fifteen of FixedDepositStatement in name and type, yet the two classes
 * are unrelated types, so neither can stand in for the other and values must be copied field by
 * field. Every getter returns its field unchanged and every setter overwrites it without checks.
 */
package cn.ixririo.bpm.user.bean;

public class FixedDepositVoucher {

    /**
     * CID : 201804051522
     * FixedDepositNo : AF012000034-1-01
     * DocNo : 20180404154537
     * IDCard : AF012000034
     * Amount : 1000
     * CreateTime : 2018/4/4 15:45:19
     * CreaterId : dfd
     * FixedDepositTermCID : 20180404152602
     * FixedDepositTermName : 六个月
     * FixedInterestRate : 0.05
     * DepositType : 1
     * Span : 86.5
     * ExpireTime : 2018/10/2 15:45:20
     * IsExpire : 0
     * Settlement : 1
     */

    private String CID;
    /**
     * A fresh instance holds null in every String field and 0, 0.0 or false in the others until
     * the setters run.
     */
    private String FixedDepositNo;
    private String DocNo;
    private String IDCard;
    /**
     * Amount, FixedInterestRate and Span are binary doubles, so decimal values like 0.05 are
     * stored only approximately.
     */
    private double Amount;
    private String CreateTime;
    private String CreaterId;
    private String FixedDepositTermCID;
    private String FixedDepositTermName;
    private double FixedInterestRate;
    private int DepositType;
    private double Span;
    /**
     * ExpireTime is a raw string, and Expire is a separate flag that no method here derives from
     * it, so the two can disagree.
     */
    private String ExpireTime;
    private boolean Expire;
    private boolean Settlement;

    public String getCID() {
        return CID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public String getFixedDepositNo() {
        return FixedDepositNo;
    }

    public void setFixedDepositNo(String FixedDepositNo) {
        this.FixedDepositNo = FixedDepositNo;
    }

    public String getDocNo() {
        return DocNo;
    }

    public void setDocNo(String DocNo) {
        this.DocNo = DocNo;
    }

    public String getIDCard() {
        return IDCard;
    }

    public void setIDCard(String IDCard) {
        this.IDCard = IDCard;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double Amount) {
        this.Amount = Amount;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getCreaterId() {
        return CreaterId;
    }

    public void setCreaterId(String CreaterId) {
        this.CreaterId = CreaterId;
    }

    public String getFixedDepositTermCID() {
        return FixedDepositTermCID;
    }

    public void setFixedDepositTermCID(String FixedDepositTermCID) {
        this.FixedDepositTermCID = FixedDepositTermCID;
    }

    public String getFixedDepositTermName() {
        return FixedDepositTermName;
    }

    public void setFixedDepositTermName(String FixedDepositTermName) {
        this.FixedDepositTermName = FixedDepositTermName;
    }

    public double getFixedInterestRate() {
        return FixedInterestRate;
    }

    public void setFixedInterestRate(double FixedInterestRate) {
        this.FixedInterestRate = FixedInterestRate;
    }

    public int getDepositType() {
        return DepositType;
    }

    /**
     * Any int is accepted as DepositType; no set of codes is enforced.
     */
    public void setDepositType(int DepositType) {
        this.DepositType = DepositType;
    }

    public double getSpan() {
        return Span;
    }

    public void setSpan(double Span) {
        this.Span = Span;
    }

    public String getExpireTime() {
        return ExpireTime;
    }

    public void setExpireTime(String ExpireTime) {
        this.ExpireTime = ExpireTime;
    }

    /**
     * The is prefix makes bean tooling report this property as expire.
     */
    public boolean isExpire() {
        return Expire;
    }

    public void setExpire(boolean Expire) {
        this.Expire = Expire;
    }

    /**
     * Settlement defaults to false and, being primitive, cannot represent an unknown value.
     */
    public boolean isSettlement() {
        return Settlement;
    }

    public void setSettlement(boolean Settlement) {
        this.Settlement = Settlement;
    }
}
