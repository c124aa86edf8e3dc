/*
 * File or folder entry in a category listing. It implements MultiItemEntity so a multi-type
 * adapter can pick a row layout from EntityType.
 */
package cn.ixririo.bpm.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Date;

public class CategoryFilesEntity implements MultiItemEntity {
    public String CID;
    public String CategoryCID;
    public String CategoryName;
    public String ParentCID;
    public String FileName;
    public String FileType;
    public String FilePath;
    public int Sequence;
    public Date CreateDate;
    public String CreateOn;
    public int ID;
    public int rownum;
    public int EntityType;

    @Override
    public int getItemType() {
        // The view type is whatever EntityType holds; 0 if it was never set.
        return EntityType;
    }
}
