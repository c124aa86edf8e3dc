/*
 * Holder for one video channel entry whose private fields are reached only through getters and
 * setters that pass values through unchanged. It nests a VideoDeviceEntity carrying the device's
 * own fields.
 */
package cn.ixririo.bpm.home.bean;

public class SurveillanceEntity {
	private int ID;
	private int VID;
	private int Channel;
	private String ImgPath;
	private boolean IsHead;
	private boolean Enabled;
	/**
	 * Held by reference: the setter stores the given object without copying it, so later changes
	 * to that object show through here.
	 */
	private VideoDeviceEntity VideoDevice;
	
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	
	public int getVID() {
		return VID;
	}
	public void setVID(int vID) {
		VID = vID;
	}
	
	public int getChannel() {
		return Channel;
	}
	public void setChannel(int channel) {
		Channel = channel;
	}
	
	public String getImgPath() {
		return ImgPath;
	}
	public void setImgPath(String imgPath) {
		ImgPath = imgPath;
	}
	
	/**
	 * Boolean accessors are named isHead and setHead, so bean-style tools see a property called
	 * head, not IsHead.
	 */
	public boolean isHead() {
		return IsHead;
	}
	public void setHead(boolean isHead) {
		IsHead = isHead;
	}
	
	public boolean isEnabled() {
		return Enabled;
	}
	public void setEnabled(boolean enabled) {
		Enabled = enabled;
	}
	
	public VideoDeviceEntity getVideoDevice() {
		return VideoDevice;
	}
	public void setVideoDevice(VideoDeviceEntity videoDevice) {
		VideoDevice = videoDevice;
	}

}
