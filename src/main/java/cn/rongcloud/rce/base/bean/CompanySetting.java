/*
 * Holds company-level settings that ServerSettingTask builds with Gson from a stored JSON string.
 * The field names act directly as the JSON keys, so renaming one stops it from being filled from
 * stored data. A key missing from the JSON leaves its field null. Every value, including port, is
 * kept as a string.
 */
package cn.rongcloud.rce.base.bean;

public class CompanySetting {

    private String company_name;
    private String api_url;
    private String splash_image;
    private String company_icon;
    private String company_abbr;

    /**
     * host, port and webSide are read back by ServerSettingTask's getters exactly as stored here,
     * with no parsing or validation.
     */
    private String host;
    private String port;
    private String webSide;

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getApi_url() {
        return api_url;
    }

    public void setApi_url(String api_url) {
        this.api_url = api_url;
    }

    public String getSplash_image() {
        return splash_image;
    }

    public void setSplash_image(String splash_image) {
        this.splash_image = splash_image;
    }

    public String getCompany_abbr() {
        return company_abbr;
    }

    public void setCompany_abbr(String company_abbr) {
        this.company_abbr = company_abbr;
    }

    public String getCompany_icon() {
        return company_icon;
    }

    public void setCompany_icon(String company_icon) {
        this.company_icon = company_icon;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getWebSide() {
        return webSide;
    }

    public void setWebSide(String webSide) {
        this.webSide = webSide;
    }
}
