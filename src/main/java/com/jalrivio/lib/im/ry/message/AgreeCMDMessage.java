/*
 * Command that the other side of a call sends when it accepts the call.
 * RongReceiveMessageListener hands id, video_end_switch and free_card_sec on as the videoId,
 * message and event of an IMEvent on "message_agree_cmd". Not stored and not shown: it has no
 * provider.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "CMD:AgreeMsg", flag = MessageTag.NONE)
public class AgreeCMDMessage extends MessageContent {
    static String TAG = "AgreeCMDMessage";

    /**
     * The call (video) id.
     */
    public String id;
    public String video_end_switch;
    public String free_card_sec;

    public static final Creator<AgreeCMDMessage> CREATOR = new Creator<AgreeCMDMessage>() {
        @Override
        public AgreeCMDMessage createFromParcel(Parcel source) {
            return new AgreeCMDMessage(source);
        }

        @Override
        public AgreeCMDMessage[] newArray(int size) {
            return new AgreeCMDMessage[size];
        }
    };

    public AgreeCMDMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public AgreeCMDMessage(Parcel in) {
        id = in.readString();
        video_end_switch = in.readString();
        free_card_sec = in.readString();
    }

    public AgreeCMDMessage(byte[] data) {
        JSONObject json = MessageJson.read(this, data, TAG);
        if (json == null) {
            return;
        }
        id = MessageJson.optString(json, "id");
        video_end_switch = MessageJson.optString(json, "video_end_switch");
        free_card_sec = MessageJson.optString(json, "free_card_sec");
    }

    @Override
    public byte[] encode() {
        JSONObject json = MessageJson.start(this, TAG);
        MessageJson.put(json, "id", id, TAG);
        MessageJson.put(json, "video_end_switch", video_end_switch, TAG);
        MessageJson.put(json, "free_card_sec", free_card_sec, TAG);
        return MessageJson.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(video_end_switch);
        dest.writeString(free_card_sec);
    }

    @Override
    public String toString() {
        return "AgreeCMDMessage{" +
                "id=" + id +
                ", video_end_switch=" + video_end_switch +
                ", free_card_sec=" + free_card_sec +
                '}';
    }
}
