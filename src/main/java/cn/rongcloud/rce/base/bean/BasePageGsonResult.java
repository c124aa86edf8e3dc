package cn.rongcloud.rce.base.bean;

import java.util.List;

/**
 * One page of a paged list reply: the page's items (null when there are none) and the number of
 * pages in all.
 */
public class BasePageGsonResult<T> {

    private List<T> items;
    private int pages;

    public List<T> getItems() {
        return items;
    }

    public int getPages() {
        return pages;
    }
}
