/*
 * Working replacement for the IM SDK's media message base (io.rong.message.MediaMessageContent), written
 * from the app's calls on its two kinds, HQVoiceMessage and SightMessage: a file sent from a local Uri,
 * with the media Uri it has once uploaded (the one that travels) and its duration in seconds.
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONObject;

import io.rong.common.ParcelUtils;
import io.rong.imlib.model.MessageContent;

/**
 * Duration is kept in this base here. In the published SDK it belongs to the HQVoiceMessage and
 * SightMessage subclasses, and the base also carries a media name.
 */
public abstract class MediaMessageContent extends MessageContent {
    private Uri localPath;
    private Uri mediaUrl;
    private int duration;

    protected MediaMessageContent() {
    }

    protected MediaMessageContent(byte[] data) {
        JSONObject json = MessageJson.parse(this, data);
        mediaUrl = MessageJson.uri(json, "remoteUrl");
        duration = json.optInt("duration");
    }

    protected MediaMessageContent(Parcel in) {
        localPath = ParcelUtils.readFromParcel(in, Uri.class);
        mediaUrl = ParcelUtils.readFromParcel(in, Uri.class);
        duration = ParcelUtils.readIntFromParcel(in);
        setExtra(ParcelUtils.readFromParcel(in));
    }

    protected <T extends MediaMessageContent> T with(Uri localPath, int duration) {
        this.localPath = localPath;
        this.duration = duration;
        @SuppressWarnings("unchecked") T self = (T) this;
        return self;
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

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{localPath=" + localPath + ", mediaUrl=" + mediaUrl + ", duration=" + duration + '}';
    }
}
