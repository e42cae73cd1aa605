/*
 * Part of the IM kit replacement, written from the app's calls: wraps a page event posted through
 * LiveData so that it is handled once (getContentIfNotHandled gives it to the first reader only,
 * the kit's own conversation screen, which registers its observer first).
 */
package io.rong.imkit.event;

public class Event<T> {
    private final T content;
    private boolean handled;

    public Event(T content) {
        this.content = content;
    }

    public T getContentIfNotHandled() {
        if (handled) {
            return null;
        }
        handled = true;
        return content;
    }

    public T peekContent() {
        return content;
    }
}
