/*
 * Working replacement for the IM kit's ConversationClickListener, written from the app's calls:
 * the app's handler of clicks inside a conversation, asked first about a tapped link.
 */
package io.rong.imkit.config;

import android.content.Context;

import io.rong.imlib.model.Message;

public interface ConversationClickListener {
    /** True when the app handled the link; otherwise the kit opens it. */
    boolean onMessageLinkClick(Context context, String link, Message message);
}
