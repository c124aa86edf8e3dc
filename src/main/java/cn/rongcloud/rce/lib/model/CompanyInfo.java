package cn.rongcloud.rce.lib.model;

/**
 * A company of the organisation; a root company has no parent. Equal when the ids are.
 */
public class CompanyInfo {
    private String id;
    private String name;
    private String parent_id;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parent_id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompanyInfo && id != null && id.equals(((CompanyInfo) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
