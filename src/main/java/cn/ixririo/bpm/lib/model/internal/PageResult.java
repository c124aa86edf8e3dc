package cn.ixririo.bpm.lib.model.internal;

/**
 * One page of a paged list: the rows of the page, the number of rows in the whole list and the
 * number of pages.
 */
public class PageResult<T> {
    private T data;
    private int dataCount;
    private int pageCount;

    public T getData() {
        return data;
    }

    public int getDataCount() {
        return dataCount;
    }

    public int getPageCount() {
        return pageCount;
    }
}
