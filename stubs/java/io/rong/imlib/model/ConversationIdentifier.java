/*
 * Working replacement for the IM SDK's conversation key (io.rong.imlib.model.ConversationIdentifier),
 * written from the app's calls: a type and target id that travel in an Intent (Parcelable), as the
 * push bridge hands them to MainActivity.
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ConversationIdentifier implements Parcelable {
    private Conversation.ConversationType type;
    private String targetId;

    public ConversationIdentifier(Conversation.ConversationType type, String targetId) {
        this.type = type;
        this.targetId = targetId;
    }

    protected ConversationIdentifier(Parcel in) {
        int ordinal = in.readInt();
        type = ordinal >= 0 ? Conversation.ConversationType.values()[ordinal] : null;
        targetId = in.readString();
    }

    public Conversation.ConversationType getType() {
        return type;
    }

    public void setType(Conversation.ConversationType type) {
        this.type = type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeString(targetId);
    }

    public static final Creator<ConversationIdentifier> CREATOR = new Creator<ConversationIdentifier>() {
        @Override
        public ConversationIdentifier createFromParcel(Parcel source) {
            return new ConversationIdentifier(source);
        }

        @Override
        public ConversationIdentifier[] newArray(int size) {
            return new ConversationIdentifier[size];
        }
    };
}
