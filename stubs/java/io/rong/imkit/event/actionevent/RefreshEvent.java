/*
 * Working replacement for the IM kit's RefreshEvent, written from the app's calls: a stored message changed (its status or
 * content) and is to be drawn again.
 */
package io.rong.imkit.event.actionevent;

import io.rong.imlib.model.Message;

public class RefreshEvent {
    private final Message message;

    public RefreshEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
