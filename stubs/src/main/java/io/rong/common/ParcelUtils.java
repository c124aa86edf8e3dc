package io.rong.common;

import android.os.Parcel;

/**
 * Stand-in for the IM SDK's parcel helper: writes one value the way Parcel's own readers
 * (readString, readInt, readLong) read it back.
 */
public class ParcelUtils {
    public static void writeToParcel(Parcel out, String value) {
        out.writeString(value);
    }

    public static void writeToParcel(Parcel out, int value) {
        out.writeInt(value);
    }

    public static void writeToParcel(Parcel out, long value) {
        out.writeLong(value);
    }
}
