/*
 * Working replacement for the IM kit's InsertEvent, written from the app's calls: a message stored locally without being sent.
 */
package io.rong.imkit.event.actionevent;

import io.rong.imlib.model.Message;

public class InsertEvent {
    private final Message message;

    public InsertEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
