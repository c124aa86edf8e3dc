/*
 * Row model for a sectioned dish list. Each instance is either a header carrying a title and a
 * "more" flag, or an item wrapping one DishesEntity.
 */
package cn.ixririo.bpm.home.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class DishesSectionEntity extends SectionEntity<DishesEntity> {
    private boolean isMore;

    /**
     * Header constructor; only this path sets isMore from an argument.
     */
    public DishesSectionEntity(boolean isHeader, String header, boolean isMore) {
        super(isHeader, header);
        this.isMore = isMore;
    }

    /**
     * Item constructor; isMore stays false unless setMore is called.
     */
    public DishesSectionEntity(DishesEntity dishesEntity) {
        super(dishesEntity);
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }
}
