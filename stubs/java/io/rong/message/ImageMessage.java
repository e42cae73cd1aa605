/*
 * Working replacement for the IM SDK's image message (io.rong.message.ImageMessage), written from
 * the app's calls: a picture sent from a local Uri, with its thumbnail Uri, whether the full-size
 * original is sent, and the remote Uri it has once uploaded (the only Uri that travels).
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONObject;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * The object name here is "IM:Image", unlike the published SDK, whose ImageMessage is tagged
 * "RC:ImgMsg".
 */
@MessageTag(value = "IM:Image", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ImageMessage extends MessageContent {
    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;
    private boolean isFull;

    protected ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        JSONObject json = MessageJson.parse(this, data);
        remoteUri = MessageJson.uri(json, "imageUri");
        thumUri = MessageJson.uri(json, "thumbUri");
        isFull = json.optBoolean("full");
    }

    protected ImageMessage(Parcel in) {
        thumUri = ParcelUtils.readFromParcel(in, Uri.class);
        localUri = ParcelUtils.readFromParcel(in, Uri.class);
        remoteUri = ParcelUtils.readFromParcel(in, Uri.class);
        isFull = ParcelUtils.readIntFromParcel(in) == 1;
        setExtra(ParcelUtils.readFromParcel(in));
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localUri = localUri;
        message.isFull = isFull;
        return message;
    }

    public static ImageMessage obtain(Uri localUri) {
        return obtain(localUri, localUri, false);
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public void setThumUri(Uri thumUri) {
        this.thumUri = thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    public boolean isFull() {
        return isFull;
    }

    public void setIsFull(boolean isFull) {
        this.isFull = isFull;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        MessageJson.put(json, "imageUri", remoteUri);
        // Unlike this stub, the published SDK's ImageMessage sends the thumbnail inline as Base64
        // under "content". Here only a Uri string goes under thumbUri: the remote Uri when it is
        // set, otherwise the local thumbnail Uri.
        MessageJson.put(json, "thumbUri", remoteUri != null ? remoteUri : thumUri);
        MessageJson.put(json, "full", isFull);
        return MessageJson.finish(this, json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, thumUri);
        ParcelUtils.writeToParcel(dest, localUri);
        ParcelUtils.writeToParcel(dest, remoteUri);
        ParcelUtils.writeToParcel(dest, isFull ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getExtra());
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            return new ImageMessage(source);
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };

    @Override
    public String toString() {
        return "ImageMessage{localUri=" + localUri + ", remoteUri=" + remoteUri + ", full=" + isFull + '}';
    }
}
