/*
 * Wraps either a folder entry or a file entry as one list item, together with a selection flag.
 * The list adapter library reads the item type through MultiItemEntity.getItemType, and the
 * intended values are FOLDER or FILE.
 */
package cn.rongcloud.rce.clouddisk.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class DirFolderFileInfo implements MultiItemEntity {
    // 文件夹, 文件
    public static final int FOLDER = 1;
    public static final int FILE = 2;

    /**
     * Defaults to 0, which matches neither FOLDER nor FILE until setItemType is called.
     */
    private int mItemType;
    /**
     * Nothing ties the stored info object to mItemType. Both info fields may be set, or both may
     * be null.
     */
    private DirFolderInfo mDirFolderInfo;
    private DirFileInfo mDirFileInfo;
    /**
     * The selection flag is false by default and changes only through setSelected.
     */
    private boolean mSelected;

    @Override
    public int getItemType() {
        return mItemType;
    }

    public void setItemType(int itemType) {
        this.mItemType = itemType;
    }

    public DirFileInfo getDirFileInfo() {
        return mDirFileInfo;
    }

    public void setDirFileInfo(DirFileInfo dirFileInfo) {
        this.mDirFileInfo = dirFileInfo;
    }

    public DirFolderInfo getDirFolderInfo() {
        return mDirFolderInfo;
    }

    public void setDirFolderInfo(DirFolderInfo dirFolderInfo) {
        this.mDirFolderInfo = dirFolderInfo;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }
}
