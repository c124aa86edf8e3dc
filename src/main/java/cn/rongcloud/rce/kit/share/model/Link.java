package cn.rongcloud.rce.kit.share.model;

/**
 * What a web page says of itself for a link preview: title, description and image URL.
 */
public class Link {
    private final String title;
    private final String description;
    private final String image;

    public Link(String title, String description, String image) {
        this.title = title;
        this.description = description;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
