/*
 * Records a request to bind a device UUID to a user code, with its id and creation time.
 */
package cn.ixririo.bpm.home.bean;

import java.util.Date;

public class DeviceBundlingApplyEntity {
    public String CID;
    public String UserCode;
    public String DeviceUUID;
    public Date CreateOn;
}
