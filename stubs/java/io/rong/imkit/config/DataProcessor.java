/*
 * Working replacement for the IM kit's DataProcessor, written from the app's calls: decides which
 * conversation types the conversation list shows and filters the list before it is shown.
 */
package io.rong.imkit.config;

import io.rong.imlib.model.Conversation;

import java.util.List;

public interface DataProcessor<T> {
    Conversation.ConversationType[] supportedTypes();

    List<T> filtered(List<T> data);

    /** True when the type's conversations are gathered in one row (the kit lists them one by one). */
    boolean isGathered(Conversation.ConversationType type);
}
