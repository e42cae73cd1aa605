/*
 * Working replacement for the IM SDK's high-quality voice message (io.rong.message.HQVoiceMessage), written from the app's calls: an audio file sent from a local path, with the media Uri it has once uploaded (the one that travels) and its duration in seconds.
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONObject;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "IM:HQVoice", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class HQVoiceMessage extends MessageContent {
    private Uri localPath;
    private Uri mediaUrl;
    private int duration;

    protected HQVoiceMessage() {
    }

    public HQVoiceMessage(byte[] data) {
        JSONObject json = MessageJson.parse(this, data);
        mediaUrl = MessageJson.uri(json, "remoteUrl");
        duration = json.optInt("duration");
    }

    protected HQVoiceMessage(Parcel in) {
        localPath = ParcelUtils.readFromParcel(in, Uri.class);
        mediaUrl = ParcelUtils.readFromParcel(in, Uri.class);
        duration = ParcelUtils.readIntFromParcel(in);
        setExtra(ParcelUtils.readFromParcel(in));
    }

    public static HQVoiceMessage obtain(Uri localPath, int duration) {
        HQVoiceMessage message = new HQVoiceMessage();
        message.localPath = localPath;
        message.duration = duration;
        return message;
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        MessageJson.put(json, "remoteUrl", mediaUrl);
        MessageJson.put(json, "duration", duration);
        return MessageJson.finish(this, json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, localPath);
        ParcelUtils.writeToParcel(dest, mediaUrl);
        ParcelUtils.writeToParcel(dest, duration);
        ParcelUtils.writeToParcel(dest, getExtra());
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

    @Override
    public String toString() {
        return "HQVoiceMessage{localPath=" + localPath + ", mediaUrl=" + mediaUrl + ", duration=" + duration + '}';
    }
}
