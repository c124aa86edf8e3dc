/*
 * Pairs a PoiItem with a selected flag so that a nearby place can sit in a list and pass between
 * Android components as a Parcelable.
 */
package com.syratix.ecim.attendance.ui.locationchoose.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.PoiItem;

public class NearLocation implements Parcelable {
    private PoiItem poiItem;
    private boolean selected;

    public NearLocation() {
    }

    /**
     * Reads in the same order writeToParcel writes: the PoiItem, then one byte. Changing one order
     * without the other breaks decoding.
     */
    protected NearLocation(Parcel in) {
        poiItem = in.readParcelable(PoiItem.class.getClassLoader());
        selected = in.readByte() != 0;
    }

    public static final Creator<NearLocation> CREATOR = new Creator<NearLocation>() {
        @Override
        public NearLocation createFromParcel(Parcel in) {
            return new NearLocation(in);
        }

        @Override
        public NearLocation[] newArray(int size) {
            return new NearLocation[size];
        }
    };

    public PoiItem getPoiItem() {
        return poiItem;
    }

    public void setPoiItem(PoiItem poiItem) {
        this.poiItem = poiItem;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(poiItem, flags);
        // Stores the flag as one byte, 1 or 0; the reader takes any nonzero byte as true.
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
