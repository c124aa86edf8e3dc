package cn.rongcloud.rce.clouddisk.model;

/**
 * One button of an action sheet or bar: its action type (1 download, 2 favourite, 3 delete,
 * 4 move, 5 copy, 6 open, 7 send, 8 share link, 9 rename, 10 properties, 11 clear, 12 restore,
 * 13 delete for good, 14 cancel share), whether it may be used, and whether it is in its second
 * state (e.g. already a favourite).
 */
public class SelectorConfig {
    private int type;
    private boolean enable;
    private boolean selected;

    public SelectorConfig(int type, boolean enable, boolean selected) {
        this.type = type;
        this.enable = enable;
        this.selected = selected;
    }

    public int getType() {
        return type;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isSelected() {
        return selected;
    }
}
