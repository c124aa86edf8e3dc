package cn.ixririo.bpm.flow.bean.news.result;

/**
 * A sales journal card: its title, its date and the page that shows it.
 */
public class SalesJournalInfo {
    private String title;
    private String time;
    private String salesUrl;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getSalesUrl() {
        return salesUrl;
    }
}
