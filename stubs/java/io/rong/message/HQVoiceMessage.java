/*
 * Working replacement for the IM SDK's high-quality voice message (io.rong.message.HQVoiceMessage), written from the app's calls: an audio file sent from a local path; what it carries is MediaMessageContent's.
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;

@MessageTag(value = "IM:HQVoice", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class HQVoiceMessage extends MediaMessageContent {
    protected HQVoiceMessage() {
    }

    public HQVoiceMessage(byte[] data) {
        super(data);
    }

    protected HQVoiceMessage(Parcel in) {
        super(in);
    }

    public static HQVoiceMessage obtain(Uri localPath, int duration) {
        return new HQVoiceMessage().with(localPath, duration);
    }

    public static final Creator<HQVoiceMessage> CREATOR = new Creator<HQVoiceMessage>() {
        @Override
        public HQVoiceMessage createFromParcel(Parcel source) {
            return new HQVoiceMessage(source);
        }

        @Override
        public HQVoiceMessage[] newArray(int size) {
            return new HQVoiceMessage[size];
        }
    };
}
