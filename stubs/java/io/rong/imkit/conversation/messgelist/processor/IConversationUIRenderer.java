/*
 * Working replacement for the IM kit's IConversationUIRenderer, written from the app's calls: asked
 * first about each page event of a conversation screen; true means it handled the event.
 */
package io.rong.imkit.conversation.messgelist.processor;

import io.rong.imkit.event.uievent.PageEvent;

public interface IConversationUIRenderer {
    boolean handlePageEvent(PageEvent event);
}
