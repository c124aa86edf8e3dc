/*
 * Describes one selectable fixed-deposit term as private fields with getter and setter pairs that
 * neither validate nor derive anything.
 */
package cn.ixririo.bpm.user.bean;

public class FixedDepositTermOption {

    /**
     * CID : 20180404152602
     * Code : 1000001
     * Name : 六个月
     * InterestRate : 0.05
     * Span : 86.5
     * Status : 1
     * Position : 1
     */

    private String CID;
    private String Code;
    private String Name;
    /**
     * Status and Position are plain ints that default to 0 and accept any value; nothing here
     * orders options by Position.
     */
    private double InterestRate;
    private double Span;
    private int Status;
    private int Position;

    /**
     * The accessors are spelled getCid and setCid while the field is CID, so bean tooling names
     * this property cid.
     */
    public String getCid() {
        return CID;
    }

    public void setCid(String CID) {
        this.CID = CID;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public double getInterestRate() {
        return InterestRate;
    }

    public void setInterestRate(double InterestRate) {
        this.InterestRate = InterestRate;
    }

    public double getSpan() {
        return Span;
    }

    public void setSpan(double Span) {
        this.Span = Span;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public int getPosition() {
        return Position;
    }

    public void setPosition(int Position) {
        this.Position = Position;
    }
}
