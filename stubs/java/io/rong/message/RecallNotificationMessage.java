/*
 * Working replacement for the IM SDK's recall notice (io.rong.message.RecallNotificationMessage),
 * written from what the app's recall job needs (ConversationConfig.rc_enable_recall_message, the
 * kit's RecallEvent): RongIMClient.recallMessage puts it in place of a recalled message, on both
 * sides, with who recalled it, when, and the original type.
 */
package io.rong.message;

import android.os.Parcel;

import org.json.JSONObject;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * The object name here is "IM:RecallNtf", unlike the published SDK, whose
 * RecallNotificationMessage is tagged "RC:RcNtf".
 */
@MessageTag(value = "IM:RecallNtf", flag = MessageTag.ISPERSISTED)
public class RecallNotificationMessage extends MessageContent {
    private String operatorId;
    private long recallTime;
    private String originalObjectName;

    public RecallNotificationMessage(String operatorId, long recallTime, String originalObjectName) {
        this.operatorId = operatorId;
        this.recallTime = recallTime;
        this.originalObjectName = originalObjectName;
    }

    public RecallNotificationMessage(byte[] data) {
        JSONObject json = MessageJson.parse(this, data);
        operatorId = MessageJson.string(json, "operatorId");
        recallTime = json.optLong("recallTime");
        originalObjectName = MessageJson.string(json, "originalObjectName");
    }

    protected RecallNotificationMessage(Parcel in) {
        operatorId = ParcelUtils.readFromParcel(in);
        recallTime = ParcelUtils.readLongFromParcel(in);
        originalObjectName = ParcelUtils.readFromParcel(in);
    }

    public String getOperatorId() {
        return operatorId;
    }

    public long getRecallTime() {
        return recallTime;
    }

    public String getOriginalObjectName() {
        return originalObjectName;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        MessageJson.put(json, "operatorId", operatorId);
        MessageJson.put(json, "recallTime", recallTime);
        MessageJson.put(json, "originalObjectName", originalObjectName);
        return MessageJson.finish(this, json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, operatorId);
        ParcelUtils.writeToParcel(dest, recallTime);
        ParcelUtils.writeToParcel(dest, originalObjectName);
    }

    public static final Creator<RecallNotificationMessage> CREATOR = new Creator<RecallNotificationMessage>() {
        @Override
        public RecallNotificationMessage createFromParcel(Parcel source) {
            return new RecallNotificationMessage(source);
        }

        @Override
        public RecallNotificationMessage[] newArray(int size) {
            return new RecallNotificationMessage[size];
        }
    };

    @Override
    public String toString() {
        return "RecallNotificationMessage{operatorId='" + operatorId + "', recallTime=" + recallTime + '}';
    }
}
