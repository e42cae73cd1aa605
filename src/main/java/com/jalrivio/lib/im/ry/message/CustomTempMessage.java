/*
 * A text message of the in-call chat (VideoChatView, ChatListAdapter): content is the text, and
 * the extra of MessageContent travels with it. RongIPCMessageInterceptor rewrites content on
 * receipt.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "CMD:TempMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class CustomTempMessage extends MessageContent {
    static String TAG = "CustomTempMessage";

    public String content;

    public static final Creator<CustomTempMessage> CREATOR = new Creator<CustomTempMessage>() {
        @Override
        public CustomTempMessage createFromParcel(Parcel source) {
            return new CustomTempMessage(source);
        }

        @Override
        public CustomTempMessage[] newArray(int size) {
            return new CustomTempMessage[size];
        }
    };

    public CustomTempMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public CustomTempMessage(Parcel in) {
        content = in.readString();
        setExtra(in.readString());
    }

    public CustomTempMessage(byte[] data) {
        JSONObject json = MessageJson.read(this, data, TAG);
        if (json == null) {
            return;
        }
        content = MessageJson.optString(json, "content");
    }

    @Override
    public byte[] encode() {
        JSONObject json = MessageJson.start(this, TAG);
        MessageJson.put(json, "content", content, TAG);
        return MessageJson.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(getExtra());
    }

    @Override
    public String toString() {
        return "CustomTempMessage{" +
                "content=" + content +
                '}';
    }

    /**
     * A message with the given text.
     */
    public static CustomTempMessage obtain(String content) {
        CustomTempMessage message = new CustomTempMessage();
        message.content = content;
        return message;
    }
}
