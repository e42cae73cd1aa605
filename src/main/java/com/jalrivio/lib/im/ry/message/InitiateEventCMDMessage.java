/*
 * Report sent to "admin" when a call is started (RongYunIM.sendInitiateMessage): the channel,
 * the video id, the numeric call type and the peer. Not stored and not shown.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * NONE means the report is neither stored nor counted on either side.
 */
@MessageTag(value = "CMD:InitiateEvent", flag = MessageTag.NONE)
public class InitiateEventCMDMessage extends MessageContent {
    static String TAG = "InitiateEventCMDMessage";

    public String channel_name;
    public String video_id;
    /**
     * Unlike the string type fields of the other commands, this one is an int, so it travels as a
     * JSON number and as a parcel int.
     */
    public int type;
    public String target_id;

    public static final Creator<InitiateEventCMDMessage> CREATOR = new Creator<InitiateEventCMDMessage>() {
        @Override
        public InitiateEventCMDMessage createFromParcel(Parcel source) {
            return new InitiateEventCMDMessage(source);
        }

        @Override
        public InitiateEventCMDMessage[] newArray(int size) {
            return new InitiateEventCMDMessage[size];
        }
    };

    public InitiateEventCMDMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public InitiateEventCMDMessage(Parcel in) {
        channel_name = in.readString();
        video_id = in.readString();
        // readInt in the third place matches writeInt in writeToParcel; reading it as a string
        // would misalign every later field.
        type = in.readInt();
        target_id = in.readString();
    }

    public InitiateEventCMDMessage(byte[] data) {
        JSONObject json = MessageJson.read(this, data, TAG);
        if (json == null) {
            return;
        }
        channel_name = MessageJson.optString(json, "channel_name");
        video_id = MessageJson.optString(json, "video_id");
        // optInt returns 0 when "type" is absent or cannot be read as a number, so a 0 here cannot
        // be told apart from a missing value.
        type = json.optInt("type");
        target_id = MessageJson.optString(json, "target_id");
    }

    @Override
    public byte[] encode() {
        JSONObject json = MessageJson.start(this, TAG);
        MessageJson.put(json, "channel_name", channel_name, TAG);
        MessageJson.put(json, "video_id", video_id, TAG);
        // Goes in as a number, so optInt on the receiving side reads it back without parsing text.
        MessageJson.put(json, "type", type, TAG);
        MessageJson.put(json, "target_id", target_id, TAG);
        return MessageJson.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel_name);
        dest.writeString(video_id);
        dest.writeInt(type);
        dest.writeString(target_id);
    }

    @Override
    public String toString() {
        return "InitiateEventCMDMessage{" +
                "channel_name=" + channel_name +
                ", video_id=" + video_id +
                ", type=" + type +
                ", target_id=" + target_id +
                '}';
    }

    /**
     * The four values of RongYunIM.sendInitiateMessage, in its order.
     */
    public static InitiateEventCMDMessage obtain(String channel, String videoId, int type, String targetId) {
        InitiateEventCMDMessage message = new InitiateEventCMDMessage();
        // channel becomes channel_name and targetId becomes target_id, the keys that encode
        // writes.
        message.channel_name = channel;
        message.video_id = videoId;
        message.type = type;
        message.target_id = targetId;
        return message;
    }
}
