/*
 * Working replacement for the IM SDK's quote-reply message (io.rong.message.ReferenceMessage),
 * written from the app's calls: the text sent (editSendText) with the quoted message's content,
 * sender and unique id.
 */
package io.rong.message;

import android.os.Parcel;
import android.util.Base64;

import org.json.JSONObject;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageCodec;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * The object name here is "IM:Reference", unlike the published SDK, whose ReferenceMessage is
 * tagged "RC:ReferenceMsg".
 */
@MessageTag(value = "IM:Reference", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ReferenceMessage extends MessageContent {
    private String editSendText;
    private MessageContent referenceContent;
    private String userId;
    private String referMsgUid;

    private ReferenceMessage() {
    }

    public ReferenceMessage(byte[] data) {
        JSONObject json = MessageJson.parse(this, data);
        editSendText = json.optString("content");
        userId = MessageJson.string(json, "referMsgUserId");
        referMsgUid = MessageJson.string(json, "referMsgUid");
        String objectName = MessageJson.string(json, "objName");
        String body = MessageJson.string(json, "referMsg");
        if (objectName != null && body != null) {
            referenceContent = MessageCodec.decode(objectName, Base64.decode(body, Base64.NO_WRAP));
        }
    }

    protected ReferenceMessage(Parcel in) {
        editSendText = ParcelUtils.readFromParcel(in);
        userId = ParcelUtils.readFromParcel(in);
        referMsgUid = ParcelUtils.readFromParcel(in);
        setExtra(ParcelUtils.readFromParcel(in));
    }

    public static ReferenceMessage obtainMessage(String referMsgUserId, MessageContent content, String referMsgUid) {
        ReferenceMessage message = new ReferenceMessage();
        message.userId = referMsgUserId;
        message.referenceContent = content;
        message.referMsgUid = referMsgUid;
        return message;
    }

    public String getEditSendText() {
        return editSendText;
    }

    public void setEditSendText(String editSendText) {
        this.editSendText = editSendText;
    }

    public MessageContent getReferenceContent() {
        return referenceContent;
    }

    public String getUserId() {
        return userId;
    }

    public String getReferMsgUid() {
        return referMsgUid;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        MessageJson.put(json, "content", editSendText);
        MessageJson.put(json, "referMsgUserId", userId);
        MessageJson.put(json, "referMsgUid", referMsgUid);
        if (referenceContent != null) {
            MessageJson.put(json, "objName", MessageCodec.objectName(referenceContent));
            MessageJson.put(json, "referMsg", Base64.encodeToString(referenceContent.encode(), Base64.NO_WRAP));
        }
        return MessageJson.finish(this, json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, editSendText);
        ParcelUtils.writeToParcel(dest, userId);
        ParcelUtils.writeToParcel(dest, referMsgUid);
        ParcelUtils.writeToParcel(dest, getExtra());
    }

    public static final Creator<ReferenceMessage> CREATOR = new Creator<ReferenceMessage>() {
        @Override
        public ReferenceMessage createFromParcel(Parcel source) {
            return new ReferenceMessage(source);
        }

        @Override
        public ReferenceMessage[] newArray(int size) {
            return new ReferenceMessage[size];
        }
    };

    @Override
    public String toString() {
        return "ReferenceMessage{editSendText='" + editSendText + "', referMsgUserId='" + userId
                + "', referenceContent=" + referenceContent + '}';
    }
}
