/*
 * Working replacement for the IM SDK's voice message (io.rong.message.VoiceMessage), written from
 * the app's calls: an audio clip's Uri and its duration in seconds.
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONObject;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Stub voice message carrying only a Uri and a duration: the JSON body holds them as "uri" and
 * "duration" next to the common fields, and the parcel holds uri, duration and extra in that
 * order, which the Parcel constructor reads back.
 */
@MessageTag(value = "IM:Voice", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class VoiceMessage extends MessageContent {
    /** The kind of swap of dynamicVoiceMessage: the clip is a template's (translated) clip. */
    public static final String TEMPLATE = "template";
    private Uri uri;
    private int duration;

    protected VoiceMessage() {
    }

    public VoiceMessage(byte[] data) {
        JSONObject json = MessageJson.parse(this, data);
        uri = MessageJson.uri(json, "uri");
        duration = json.optInt("duration");
    }

    protected VoiceMessage(Parcel in) {
        uri = ParcelUtils.readFromParcel(in, Uri.class);
        duration = ParcelUtils.readIntFromParcel(in);
        setExtra(ParcelUtils.readFromParcel(in));
    }

    public static VoiceMessage obtain(Uri uri, int duration) {
        VoiceMessage message = new VoiceMessage();
        message.uri = uri;
        message.duration = duration;
        return message;
    }

    /** This message with its clip swapped for another one, keeping its extra and sender. */
    public DynamicVoiceMessage dynamicVoiceMessage(Uri uri, int duration, String kind) {
        DynamicVoiceMessage message = new DynamicVoiceMessage(uri, duration, kind);
        message.setExtra(getExtra());
        message.setUserInfo(getUserInfo());
        return message;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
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
        MessageJson.put(json, "uri", uri);
        MessageJson.put(json, "duration", duration);
        return MessageJson.finish(this, json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, uri);
        ParcelUtils.writeToParcel(dest, duration);
        ParcelUtils.writeToParcel(dest, getExtra());
    }

    public static final Creator<VoiceMessage> CREATOR = new Creator<VoiceMessage>() {
        @Override
        public VoiceMessage createFromParcel(Parcel source) {
            return new VoiceMessage(source);
        }

        @Override
        public VoiceMessage[] newArray(int size) {
            return new VoiceMessage[size];
        }
    };

    @Override
    public String toString() {
        return "VoiceMessage{uri=" + uri + ", duration=" + duration + '}';
    }
}
