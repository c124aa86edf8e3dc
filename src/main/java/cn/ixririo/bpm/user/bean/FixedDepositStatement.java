/*
 * Holds one fixed-deposit record together with its settlement outcome as private fields behind
 * plain getter and setter pairs. It repeats every field of FixedDepositVoucher with the same names
 * and types and adds six settlement fields, but the two classes share no code, so a change to one
 * does not reach the other. No method validates, parses or computes anything: each getter returns
 * its field and each setter overwrites it.
 */
package cn.ixririo.bpm.user.bean;

public class FixedDepositStatement {

    /**
     * CID : 20180404154537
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
     * SettlementDocNo : 201804051522
     * SettlementTime : 2018/4/5 15:46:17/
     * SettleType : 1
     * FixedAccrual : 100.56
     * OverstepInterestRate : 0.05
     * OverstepAccrual : 500.56
     */

    private String CID;
    /**
     * Until a setter runs, every String field is null and every numeric or boolean field holds its
     * Java default of 0, 0.0 or false.
     */
    private String FixedDepositNo;
    private String DocNo;
    private String IDCard;
    /**
     * Money is held as a binary double, so amounts such as 0.1 are not stored exactly and sums can
     * drift by tiny fractions.
     */
    private double Amount;
    /**
     * Times are kept as raw strings and are never parsed or checked here.
     */
    private String CreateTime;
    private String CreaterId;
    private String FixedDepositTermCID;
    private String FixedDepositTermName;
    private double FixedInterestRate;
    private int DepositType;
    private double Span;
    private String ExpireTime;
    /**
     * Expire and Settlement are plain booleans, so a missing value reads as false rather than
     * null.
     */
    private boolean Expire;
    private boolean Settlement;
    private String SettlementDocNo;
    private String SettlementTime;
    private int SettleType;
    /**
     * FixedAccrual and OverstepAccrual are stored values: this class never computes them from
     * Amount and the rates, so changing Amount leaves them unchanged.
     */
    private double FixedAccrual;
    private double OverstepInterestRate;
    private double OverstepAccrual;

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
     * Boolean getters use the is prefix, so bean tooling sees these as properties named expire and
     * settlement.
     */
    public boolean isExpire() {
        return Expire;
    }

    public void setExpire(boolean Expire) {
        this.Expire = Expire;
    }

    public boolean isSettlement() {
        return Settlement;
    }

    public void setSettlement(boolean Settlement) {
        this.Settlement = Settlement;
    }

    public String getSettlementDocNo() {
        return SettlementDocNo;
    }

    public void setSettlementDocNo(String SettlementDocNo) {
        this.SettlementDocNo = SettlementDocNo;
    }

    public String getSettlementTime() {
        return SettlementTime;
    }

    public void setSettlementTime(String SettlementTime) {
        this.SettlementTime = SettlementTime;
    }

    public int getSettleType() {
        return SettleType;
    }

    /**
     * SettleType and DepositType take any int; no range of allowed codes is enforced.
     */
    public void setSettleType(int SettleType) {
        this.SettleType = SettleType;
    }

    public double getFixedAccrual() {
        return FixedAccrual;
    }

    public void setFixedAccrual(double FixedAccrual) {
        this.FixedAccrual = FixedAccrual;
    }

    public double getOverstepInterestRate() {
        return OverstepInterestRate;
    }

    public void setOverstepInterestRate(double OverstepInterestRate) {
        this.OverstepInterestRate = OverstepInterestRate;
    }

    public double getOverstepAccrual() {
        return OverstepAccrual;
    }

    /**
     * As with every double setter here, any value is accepted, including negative values and NaN.
     */
    public void setOverstepAccrual(double OverstepAccrual) {
        this.OverstepAccrual = OverstepAccrual;
    }
}
