/*
 * The general command: type says what it carries and customContent holds its JSON text, which
 * RongReceiveMessageListener reads per type (1 auto greeting, 3 award tip, 4 cupid message, 5
 * reply tip, 6 user area, 7 system notice to the host, 8/10/11 platform account apply, accepted
 * and refused, 9 received platform account, 12 video cover change, 13 toast tip, 20-22 matching,
 * 23-25 slide video, 26 input status, 27 site notice, 28 comment success).
 * IMHelper.sendCommonCmdMessage sends one. Not stored and not shown.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "CMD:CommonMsg", flag = MessageTag.NONE)
public class CommenCMDMessage extends MessageContent {
    static String TAG = "CommenCMDMessage";

    public String type;
    public String customContent;

    public static final Creator<CommenCMDMessage> CREATOR = new Creator<CommenCMDMessage>() {
        @Override
        public CommenCMDMessage createFromParcel(Parcel source) {
            return new CommenCMDMessage(source);
        }

        @Override
        public CommenCMDMessage[] newArray(int size) {
            return new CommenCMDMessage[size];
        }
    };

    public CommenCMDMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public CommenCMDMessage(Parcel in) {
        type = in.readString();
        customContent = in.readString();
    }

    public CommenCMDMessage(byte[] data) {
        JSONObject json = MessageJson.read(this, data, TAG);
        if (json == null) {
            return;
        }
        type = MessageJson.optString(json, "type");
        customContent = MessageJson.optString(json, "customContent");
    }

    @Override
    public byte[] encode() {
        JSONObject json = MessageJson.start(this, TAG);
        MessageJson.put(json, "type", type, TAG);
        MessageJson.put(json, "customContent", customContent, TAG);
        return MessageJson.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(customContent);
    }

    @Override
    public String toString() {
        return "CommenCMDMessage{" +
                "type=" + type +
                ", customContent=" + customContent +
                '}';
    }
}
