/*
 * Holds screen-projection settings: an enable flag and the strings api_url, qrcode_sign and
 * robot_id, with getters for all four and setters for all but robot_id.
 */
package cn.rongcloud.rce.lib.model;

public class ScreenProjection {

    private boolean enable;
    private String api_url;
    private String qrcode_sign;
    private String robot_id;


    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getApi_url() {
        return api_url;
    }

    public void setApi_url(String api_url) {
        this.api_url = api_url;
    }

    public String getQrcode_sign() {
        return qrcode_sign;
    }

    public void setQrcode_sign(String qrcode_sign) {
        this.qrcode_sign = qrcode_sign;
    }

    public String getRobot_id() {
        return robot_id;
    }
}
