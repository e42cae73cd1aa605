/*
 * Working replacement for the IM kit's RecallEvent, written from the app's calls: a message recalled; it now holds the recall notice.
 */
package io.rong.imkit.event.actionevent;

import io.rong.imlib.model.Message;

public class RecallEvent {
    private final Message message;

    public RecallEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
