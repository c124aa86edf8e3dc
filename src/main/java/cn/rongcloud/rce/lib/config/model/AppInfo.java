/*
 * Holds seven string settings for the app, each with a plain getter and setter that add no checks,
 * so any field stays null until something sets it. No field carries a SerializedName annotation,
 * so a name-based mapper such as Gson would match the snake_case field names as JSON keys.
 */
package cn.rongcloud.rce.lib.config.model;

public class AppInfo {

    private String bottle_name;
    private String logo;
    private String title_name;
    private String launch_logo_2x;
    private String launch_logo_3x;
    private String website;
    private String privacy_policy;

    /**
     * The no-argument constructor leaves every field null; reflection-based mappers can create the
     * object through it and fill the fields afterwards.
     */
    public AppInfo() {

    }

    public String getBottle_name() {
        return bottle_name;
    }

    public void setBottle_name(String bottle_name) {
        this.bottle_name = bottle_name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle_name() {
        return title_name;
    }

    public void setTitle_name(String title_name) {
        this.title_name = title_name;
    }

    public String getLaunch_logo_2x() {
        return launch_logo_2x;
    }

    public void setLaunch_logo_2x(String launch_logo_2x) {
        this.launch_logo_2x = launch_logo_2x;
    }

    public String getLaunch_logo_3x() {
        return launch_logo_3x;
    }

    public void setLaunch_logo_3x(String launch_logo_3x) {
        this.launch_logo_3x = launch_logo_3x;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getPrivacy_policy() {
        return privacy_policy;
    }

    public void setPrivacy_policy(String privacy_policy) {
        this.privacy_policy = privacy_policy;
    }
}
