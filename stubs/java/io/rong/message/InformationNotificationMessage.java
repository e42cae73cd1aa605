/*
 * Working replacement for the IM SDK's grey tip message (io.rong.message.InformationNotificationMessage),
 * written from the app's calls: a line of notice text shown in the conversation, stored but not
 * counted as unread.
 */
package io.rong.message;

import android.os.Parcel;

import org.json.JSONObject;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * The object name here is "IM:InfoNtf", unlike the published SDK, whose
 * InformationNotificationMessage is tagged "RC:InfoNtf".
 */
@MessageTag(value = "IM:InfoNtf", flag = MessageTag.ISPERSISTED)
public class InformationNotificationMessage extends MessageContent {
    private String message;

    public InformationNotificationMessage(String message) {
        this.message = message;
    }

    public InformationNotificationMessage(byte[] data) {
        JSONObject json = MessageJson.parse(this, data);
        message = json.optString("message");
    }

    protected InformationNotificationMessage(Parcel in) {
        message = ParcelUtils.readFromParcel(in);
        setExtra(ParcelUtils.readFromParcel(in));
    }

    public static InformationNotificationMessage obtain(String message) {
        return new InformationNotificationMessage(message);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        MessageJson.put(json, "message", message);
        return MessageJson.finish(this, json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, message);
        ParcelUtils.writeToParcel(dest, getExtra());
    }

    public static final Creator<InformationNotificationMessage> CREATOR = new Creator<InformationNotificationMessage>() {
        @Override
        public InformationNotificationMessage createFromParcel(Parcel source) {
            return new InformationNotificationMessage(source);
        }

        @Override
        public InformationNotificationMessage[] newArray(int size) {
            return new InformationNotificationMessage[size];
        }
    };

    @Override
    public String toString() {
        return "InformationNotificationMessage{message='" + message + "'}";
    }
}
