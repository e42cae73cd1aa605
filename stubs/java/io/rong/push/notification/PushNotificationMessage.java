/*
 * Working replacement for the IM SDK's push payload (io.rong.push.notification.PushNotificationMessage),
 * written from the app's calls: what a push notification carries to the app in an Intent
 * (Parcelable): the conversation type and target, the receiver, the shown text, the push data and
 * extra, and an optional inner intent URI.
 */
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.push.RongPushClient;

/**
 * Plain holder of the push fields, parcelled in declaration order with the conversation type as
 * its enum ordinal; the Parcel constructor must read in the same order, and reordering or
 * inserting RongPushClient.ConversationType constants changes what a parcelled ordinal maps to.
 */
public class PushNotificationMessage implements Parcelable {
    private RongPushClient.ConversationType conversationType = RongPushClient.ConversationType.NONE;
    private String targetId;
    private String toId;
    private String pushContent;
    private String pushData;
    private String extra;
    private String intent;

    public PushNotificationMessage() {
    }

    protected PushNotificationMessage(Parcel in) {
        conversationType = RongPushClient.ConversationType.values()[in.readInt()];
        targetId = ParcelUtils.readFromParcel(in);
        toId = ParcelUtils.readFromParcel(in);
        pushContent = ParcelUtils.readFromParcel(in);
        pushData = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        intent = ParcelUtils.readFromParcel(in);
    }

    public RongPushClient.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(RongPushClient.ConversationType conversationType) {
        // Null becomes NONE, so writeToParcel always has an ordinal to write.
        this.conversationType = conversationType == null ? RongPushClient.ConversationType.NONE : conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getPushData() {
        return pushData;
    }

    public void setPushData(String pushData) {
        this.pushData = pushData;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(conversationType.ordinal());
        ParcelUtils.writeToParcel(dest, targetId);
        ParcelUtils.writeToParcel(dest, toId);
        ParcelUtils.writeToParcel(dest, pushContent);
        ParcelUtils.writeToParcel(dest, pushData);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, intent);
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel source) {
            return new PushNotificationMessage(source);
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };
}
