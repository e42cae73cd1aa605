/*
 * Working replacement for the IM SDK's short-video message (io.rong.message.SightMessage), written from the app's calls: a video file sent from a local Uri; what it carries is MediaMessageContent's.
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;

@MessageTag(value = "IM:Sight", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class SightMessage extends MediaMessageContent {
    protected SightMessage() {
    }

    public SightMessage(byte[] data) {
        super(data);
    }

    protected SightMessage(Parcel in) {
        super(in);
    }

    public static SightMessage obtain(Uri localPath, int duration) {
        return new SightMessage().with(localPath, duration);
    }

    public static final Creator<SightMessage> CREATOR = new Creator<SightMessage>() {
        @Override
        public SightMessage createFromParcel(Parcel source) {
            return new SightMessage(source);
        }

        @Override
        public SightMessage[] newArray(int size) {
            return new SightMessage[size];
        }
    };
}
