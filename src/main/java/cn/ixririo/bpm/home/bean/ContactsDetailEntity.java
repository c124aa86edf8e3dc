/*
 * A typed contact detail, an int kind plus its text, that can be passed between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor must keep the same field order.
 */
package cn.ixririo.bpm.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactsDetailEntity implements Parcelable {
    /**
     * 字段类型
     */
    public int DetailType;

    /**
     * 名称
     */
    public String Detail;

    public  ContactsDetailEntity (int type, String detail){
        this.DetailType = type;
        this.Detail = detail;
    }

    /**
     * Reads in the order writeToParcel writes: the int first, then the string. Swapping either
     * side would scramble the fields.
     */
    protected ContactsDetailEntity(Parcel in) {
        DetailType = in.readInt();
        Detail = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ContactsDetailEntity> CREATOR = new Creator<ContactsDetailEntity>() {
        @Override
        public ContactsDetailEntity createFromParcel(Parcel in) {
            return new ContactsDetailEntity(in);
        }

        @Override
        public ContactsDetailEntity[] newArray(int size) {
            return new ContactsDetailEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(DetailType);
        dest.writeString(Detail);
    }
}
