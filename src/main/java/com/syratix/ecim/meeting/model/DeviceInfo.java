/*
 * Holds the text fields that describe a device asset and its department, plus two boolean flags,
 * as a serializable bean with one getter and one setter per field.
 */
package com.syratix.ecim.meeting.model;

import java.io.Serializable;

/**
 * Serializable works here because every field is a String or a boolean; with no serialVersionUID
 * declared, the runtime derives one from the class shape, so adding or removing a field changes
 * it.
 */
public class DeviceInfo implements Serializable{

    /**
     * Every String field starts as null and stays null until its setter runs; no setter checks,
     * trims or rejects its argument.
     */
    private String assetUid;
    private String assetName;
    private String assetNo;
    private String assetSerialNo;
    private String assetUserId;
    private String type;
    private String departUid;
    private String departName;
    /**
     * Both flags default to false, so a freshly built instance reads as neither deletable nor
     * checked until set.
     */
    private boolean canDelete;
    private boolean checked;

    public String getAssetUid() {
        return assetUid;
    }

    public void setAssetUid(String assetUid) {
        this.assetUid = assetUid;
    }

    public String getAssetSerialNo() {
        return assetSerialNo;
    }

    public void setAssetSerialNo(String assetSerialNo) {
        this.assetSerialNo = assetSerialNo;
    }

    public String getAssetNo() {
        return assetNo;
    }

    public void setAssetNo(String assetNo) {
        this.assetNo = assetNo;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public String getAssetUserId() {
        return assetUserId;
    }

    public void setAssetUserId(String assetUserId) {
        this.assetUserId = assetUserId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDepartUid() {
        return departUid;
    }

    public void setDepartUid(String departUid) {
        this.departUid = departUid;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
