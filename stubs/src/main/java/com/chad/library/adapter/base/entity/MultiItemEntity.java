package com.chad.library.adapter.base.entity;

/** Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity: an item with a row type. */
public interface MultiItemEntity {
    int getItemType();
}
