/*
 * Working replacement for the IM SDK's Parcel helpers (io.rong.common.ParcelUtils), written from
 * the app's message classes: each value is written with a presence flag so that null survives the
 * round trip, and read back in the same order.
 */
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelUtils {
    private static final int EXISTS = 1;
    private static final int EMPTY = 0;

    private ParcelUtils() {
    }

    public static void writeToParcel(Parcel out, String value) {
        out.writeInt(value != null ? EXISTS : EMPTY);
        if (value != null) out.writeString(value);
    }

    public static void writeToParcel(Parcel out, Integer value) {
        out.writeInt(value != null ? EXISTS : EMPTY);
        if (value != null) out.writeInt(value);
    }

    public static void writeToParcel(Parcel out, Long value) {
        out.writeInt(value != null ? EXISTS : EMPTY);
        if (value != null) out.writeLong(value);
    }

    public static <T extends Parcelable> void writeToParcel(Parcel out, T value) {
        out.writeInt(value != null ? EXISTS : EMPTY);
        if (value != null) out.writeParcelable(value, 0);
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == EXISTS ? in.readString() : null;
    }

    public static Integer readIntFromParcel(Parcel in) {
        return in.readInt() == EXISTS ? in.readInt() : 0;
    }

    public static Long readLongFromParcel(Parcel in) {
        return in.readInt() == EXISTS ? in.readLong() : 0L;
    }

    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> cls) {
        return in.readInt() == EXISTS ? in.readParcelable(cls.getClassLoader()) : null;
    }
}
