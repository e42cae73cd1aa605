/*
 * Part of the working replacement for the IM SDK: one message as it travels through the in-process
 * IM service (ImServer) from its sender to its receivers, encoded as the app's @MessageTag type
 * name and bytes.
 */
package io.rong.imlib;

import java.util.HashMap;

import io.rong.imlib.model.Conversation;

final class Envelope {
    final String uId;
    final String fromUserId;
    final Conversation.ConversationType type;
    /** The target as the sender addressed it: a user id, or a group id. */
    final String targetId;
    String objectName;
    byte[] data;
    final long sentTime;
    final boolean canIncludeExpansion;
    final HashMap<String, String> expansion;

    Envelope(String uId, String fromUserId, Conversation.ConversationType type, String targetId,
             String objectName, byte[] data, long sentTime, boolean canIncludeExpansion,
             HashMap<String, String> expansion) {
        this.uId = uId;
        this.fromUserId = fromUserId;
        this.type = type;
        this.targetId = targetId;
        this.objectName = objectName;
        this.data = data;
        this.sentTime = sentTime;
        this.canIncludeExpansion = canIncludeExpansion;
        this.expansion = canIncludeExpansion && expansion != null ? new HashMap<>(expansion) : null;
    }

    /** Whether each member sees the conversation under the shared target id (a group) or under the peer's id. */
    boolean sharedTarget() {
        return type == Conversation.ConversationType.GROUP || type == Conversation.ConversationType.DISCUSSION
                || type == Conversation.ConversationType.CHATROOM || type == Conversation.ConversationType.ULTRA_GROUP;
    }

    /** The target id of this message's conversation as the given receiver sees it. */
    String targetFor(String receiverId) {
        return sharedTarget() ? targetId : fromUserId;
    }
}
