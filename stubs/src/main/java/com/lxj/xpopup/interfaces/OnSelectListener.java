package com.lxj.xpopup.interfaces;

/** Stand-in for XPopup's list callback: the item at position, with its text, was picked. */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
