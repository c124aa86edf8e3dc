package cn.rongcloud.rce.job.bean;

/**
 * An app the user subscribes to, as the app server lists it: type "1" a built-in feature whose id
 * is the feature's robot id, type "2" an entrance opened by its name or its home page.
 */
public class AppInfo {
    private String id;
    private String name;
    private String logo_url;
    private String type;
    private String home_page_url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getType() {
        return type;
    }

    public String getHome_page_url() {
        return home_page_url;
    }
}
