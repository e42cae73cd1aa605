/*
 * Working replacement for the IM kit picker's LocalMedia, written from the app's calls: one picked
 * image or video of the device's media store.
 */
package io.rong.imkit.picture.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalMedia implements Parcelable {
    private String path;
    private String mimeType;
    private long duration;
    private boolean isOriginal;

    public LocalMedia(String path, String mimeType, long duration) {
        this.path = path;
        this.mimeType = mimeType;
        this.duration = duration;
    }

    protected LocalMedia(Parcel in) {
        path = in.readString();
        mimeType = in.readString();
        duration = in.readLong();
        isOriginal = in.readByte() != 0;
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            return new LocalMedia(in);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };

    /** A content:// uri of the media store (or a file path). */
    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    /** Milliseconds, for a video; 0 for an image. */
    public long getDuration() {
        return duration;
    }

    /** Whether the image is to be sent at full size. */
    public boolean isOriginal() {
        return isOriginal;
    }

    public void setOriginal(boolean original) {
        isOriginal = original;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeLong(duration);
        dest.writeByte((byte) (isOriginal ? 1 : 0));
    }
}
