/*
 * Holds a staff record that can cross Android component boundaries as a Parcelable. writeToParcel
 * and the protected Parcel constructor must handle the six fields in the same order and with the
 * same types. CREATOR connects the two for the framework. The type code is kept as an int and
 * turned into UserType only when read.
 */
package cn.rongcloud.rce.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A staff member as the app server sends it ("staff" of the login answer, the staff look-ups).
 */
public class StaffInfo implements Parcelable {
    private String user_id;
    private String name;
    private String alias;
    private String portrait_url;
    private int user_type;
    private int mobile_access;

    public StaffInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: four strings, then two ints.
     * Reordering either side shifts every later value.
     */
    protected StaffInfo(Parcel in) {
        user_id = in.readString();
        name = in.readString();
        alias = in.readString();
        portrait_url = in.readString();
        // Stored as the raw code; getUserType maps it when called.
        user_type = in.readInt();
        mobile_access = in.readInt();
    }

    public String getUserId() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getPortraitUrl() {
        return portrait_url;
    }

    /**
     * Unknown codes read as STAFF, so 2 gives ROBOT but 8 gives STAFF.
     */
    public UserType getUserType() {
        return UserType.valueOf(user_type);
    }

    /**
     * 1 when the account may use the mobile client.
     */
    public int getMobileAccess() {
        return mobile_access;
    }

    /**
     * The order here is the parcel format, so any new field must be added at the same position in
     * the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(name);
        dest.writeString(alias);
        dest.writeString(portrait_url);
        dest.writeInt(user_type);
        dest.writeInt(mobile_access);
    }

    @Override
    public int describeContents() {
        // 0 means the record contains no file descriptors.
        return 0;
    }

    public static final Creator<StaffInfo> CREATOR = new Creator<StaffInfo>() {
        @Override
        public StaffInfo createFromParcel(Parcel in) {
            return new StaffInfo(in);
        }

        @Override
        public StaffInfo[] newArray(int size) {
            return new StaffInfo[size];
        }
    };
}
