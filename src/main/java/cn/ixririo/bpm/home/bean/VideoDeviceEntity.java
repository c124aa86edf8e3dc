/*
 * Holder for one video device's fields, all private and reached only through plain getters and
 * setters.
 */
package cn.ixririo.bpm.home.bean;

public class VideoDeviceEntity {
	private int ID;
	private String SN;
	private String VN;
	private String IP;
	private int PT;
	private String AN;
	private String PWD;
	
	public int getID() {
		return ID;
	}
	/**
	 * Setters assign the argument straight to the field with no checks, so null is accepted for
	 * the String fields and any int for the numeric ones.
	 */
	public void setID(int iD) {
		ID = iD;
	}
	
	public String getSN() {
		return SN;
	}
	public void setSN(String sN) {
		SN = sN;
	}
	
	public String getVN() {
		return VN;
	}
	public void setVN(String vN) {
		VN = vN;
	}
	
	public String getIP() {
		return IP;
	}
	public void setIP(String iP) {
		IP = iP;
	}
	
	public int getPT() {
		return PT;
	}
	public void setPT(int pT) {
		PT = pT;
	}
	
	public String getAN() {
		return AN;
	}
	public void setAN(String aN) {
		AN = aN;
	}
	
	public String getPWD() {
		return PWD;
	}
	public void setPWD(String pWD) {
		PWD = pWD;
	}
}
