/*
 * Working replacement for the IM SDK's group notice (io.rong.message.GroupNotificationMessage),
 * written from the app's calls: who did what to a group (operator, operation, data, message text).
 * The API server's replacement sends it when a group changes.
 */
package io.rong.message;

import android.os.Parcel;

import org.json.JSONObject;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * The object name here is "IM:GroupNtf", unlike the published SDK, whose GroupNotificationMessage
 * is tagged "RC:GrpNtf".
 */
@MessageTag(value = "IM:GroupNtf", flag = MessageTag.ISPERSISTED)
public class GroupNotificationMessage extends MessageContent {
    private String operatorUserId;
    private String operation;
    private String data;
    private String message;

    public GroupNotificationMessage(byte[] bytes) {
        JSONObject json = MessageJson.parse(this, bytes);
        operatorUserId = MessageJson.string(json, "operatorUserId");
        operation = MessageJson.string(json, "operation");
        data = MessageJson.string(json, "data");
        message = MessageJson.string(json, "message");
    }

    protected GroupNotificationMessage(Parcel in) {
        operatorUserId = ParcelUtils.readFromParcel(in);
        operation = ParcelUtils.readFromParcel(in);
        data = ParcelUtils.readFromParcel(in);
        message = ParcelUtils.readFromParcel(in);
    }

    private GroupNotificationMessage() {
    }

    public static GroupNotificationMessage obtain(String operatorUserId, String operation, String data, String message) {
        GroupNotificationMessage notice = new GroupNotificationMessage();
        notice.operatorUserId = operatorUserId;
        notice.operation = operation;
        notice.data = data;
        notice.message = message;
        return notice;
    }

    public String getOperatorUserId() {
        return operatorUserId;
    }

    public String getOperation() {
        return operation;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        MessageJson.put(json, "operatorUserId", operatorUserId);
        MessageJson.put(json, "operation", operation);
        MessageJson.put(json, "data", data);
        MessageJson.put(json, "message", message);
        return MessageJson.finish(this, json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, operatorUserId);
        ParcelUtils.writeToParcel(dest, operation);
        ParcelUtils.writeToParcel(dest, data);
        ParcelUtils.writeToParcel(dest, message);
    }

    public static final Creator<GroupNotificationMessage> CREATOR = new Creator<GroupNotificationMessage>() {
        @Override
        public GroupNotificationMessage createFromParcel(Parcel source) {
            return new GroupNotificationMessage(source);
        }

        @Override
        public GroupNotificationMessage[] newArray(int size) {
            return new GroupNotificationMessage[size];
        }
    };

    @Override
    public String toString() {
        return "GroupNotificationMessage{operator='" + operatorUserId + "', operation='" + operation
                + "', data='" + data + "', message='" + message + "'}";
    }
}
