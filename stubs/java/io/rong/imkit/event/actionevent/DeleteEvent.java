/*
 * Working replacement for the IM kit's DeleteEvent, written from the app's calls: messages of a conversation deleted, by id.
 */
package io.rong.imkit.event.actionevent;

import io.rong.imlib.model.Conversation;

public class DeleteEvent {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final int[] messageIds;

    public DeleteEvent(Conversation.ConversationType conversationType, String targetId, int[] messageIds) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.messageIds = messageIds;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int[] getMessageIds() {
        return messageIds;
    }
}
