/*
 * Working replacement for the IM SDK's message-type annotation, written from the app's calls: each
 * custom MessageContent names its wire type (value), its storage flags and, for media kinds that
 * need work after decoding, a MessageHandler. RongIMClient.registerMessageType reads it.
 */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.message.MessageHandler;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface MessageTag {
    /** Neither stored nor counted: delivered to the listeners only. */
    int NONE = 0;
    /** Stored in the conversation's history. */
    int ISPERSISTED = 1;
    /** Stored and counted as unread on receipt. */
    int ISCOUNTED = 2;

    /** The type name that travels with the encoded content. */
    String value();

    int flag() default ISPERSISTED;

    @SuppressWarnings("rawtypes")
    Class<? extends MessageHandler> messageHandler() default MessageHandler.class;
}
