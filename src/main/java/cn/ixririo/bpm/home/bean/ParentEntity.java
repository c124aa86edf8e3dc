package cn.ixririo.bpm.home.bean;

import java.util.List;

/**
 * A group of the business menu and its entries.
 */
public class ParentEntity {
    private int id;
    private String category_name;
    private List<ChildEntity> details;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public List<ChildEntity> getDetails() {
        return details;
    }

    public void setDetails(List<ChildEntity> details) {
        this.details = details;
    }
}
