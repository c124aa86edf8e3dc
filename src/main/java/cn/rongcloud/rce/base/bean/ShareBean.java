package cn.rongcloud.rce.base.bean;

/**
 * What a web share sends: the link with its title and text, and a thumbnail, taken from the image
 * URL when one is set and else from the drawable; way names the target ("wx", "wxzone", "qq"...).
 */
public class ShareBean {

    private String title;
    private String content;
    private String url;
    private String image;
    private int drawable;
    private String way;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getWay() {
        return way;
    }

    public void setWay(String way) {
        this.way = way;
    }
}
