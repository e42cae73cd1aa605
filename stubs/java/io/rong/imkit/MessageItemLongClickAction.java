/*
 * Working replacement for the IM kit's MessageItemLongClickAction, written from the app's calls:
 * one entry of a message's long-press menu: its title, what it does, and for which messages it
 * shows.
 */
package io.rong.imkit;

import android.content.Context;

import io.rong.imkit.model.UiMessage;

public class MessageItemLongClickAction {
    private final String title;
    private final MessageItemLongClickListener listener;
    private final Filter filter;

    public interface MessageItemLongClickListener {
        /** True when the action was carried out. */
        boolean onMessageItemLongClick(Context context, UiMessage message);
    }

    public interface Filter {
        boolean filter(UiMessage message);
    }

    private MessageItemLongClickAction(Builder builder) {
        title = builder.title;
        listener = builder.listener;
        filter = builder.filter;
    }

    public String getTitle() {
        return title;
    }

    public boolean showFor(UiMessage message) {
        return filter == null || filter.filter(message);
    }

    public boolean onClick(Context context, UiMessage message) {
        return listener != null && listener.onMessageItemLongClick(context, message);
    }

    public static class Builder {
        private String title;
        private MessageItemLongClickListener listener;
        private Filter filter;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder actionListener(MessageItemLongClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder showFilter(Filter filter) {
            this.filter = filter;
            return this;
        }

        public MessageItemLongClickAction build() {
            return new MessageItemLongClickAction(this);
        }
    }
}
