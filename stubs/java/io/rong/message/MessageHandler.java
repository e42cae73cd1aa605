/*
 * Working replacement for the IM SDK's per-type message hook (io.rong.message.MessageHandler),
 * written from the app's handlers: a type's @MessageTag names a handler; the IM builds it with the
 * application context and calls decodeMessage on each received message of that type before it is
 * stored (e.g. to fetch a voice file into the cache), and encodeMessage before one is sent.
 */
package io.rong.message;

import android.content.Context;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public abstract class MessageHandler<T extends MessageContent> {
    private final Context context;

    public MessageHandler(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract void encodeMessage(Message message);

    public abstract void decodeMessage(Message message, T content);
}
