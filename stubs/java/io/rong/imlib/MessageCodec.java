/*
 * Part of the working replacement for the IM SDK (not an SDK class of its own): the registry of
 * message types that RongIMClient.registerMessageType fills from each class's @MessageTag, and the
 * encode/decode of a content to and from the bytes that travel between the users of the
 * in-process IM. The built-in io.rong.message types are registered from the start.
 */
package io.rong.imlib;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.common.RLog;
import io.rong.imlib.model.MessageContent;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.HQVoiceMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.MessageHandler;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.ReferenceMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public final class MessageCodec {
    private static final Map<String, Class<? extends MessageContent>> TYPES = new ConcurrentHashMap<>();

    static {
        register(TextMessage.class);
        register(ImageMessage.class);
        register(VoiceMessage.class);
        register(HQVoiceMessage.class);
        register(SightMessage.class);
        register(ReferenceMessage.class);
        register(InformationNotificationMessage.class);
        register(GroupNotificationMessage.class);
        register(RecallNotificationMessage.class);
    }

    private MessageCodec() {
    }

    static void register(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        TYPES.put(tag.value(), type);
    }

    public static String objectName(MessageContent content) {
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? null : tag.value();
    }

    /** The @MessageTag flag of a type name; NONE for a type nobody registered. */
    static int flag(String objectName) {
        Class<? extends MessageContent> type = objectName == null ? null : TYPES.get(objectName);
        MessageTag tag = type == null ? null : type.getAnnotation(MessageTag.class);
        return tag == null ? MessageTag.NONE : tag.flag();
    }

    static boolean isPersisted(String objectName) {
        return (flag(objectName) & (MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)) != 0;
    }

    static boolean isCounted(String objectName) {
        return (flag(objectName) & MessageTag.ISCOUNTED) != 0;
    }

    @SuppressWarnings("rawtypes")
    static Class<? extends MessageHandler> handler(String objectName) {
        Class<? extends MessageContent> type = objectName == null ? null : TYPES.get(objectName);
        MessageTag tag = type == null ? null : type.getAnnotation(MessageTag.class);
        return tag == null || tag.messageHandler() == MessageHandler.class ? null : tag.messageHandler();
    }

    /** Builds a content of the registered type from its bytes, or null when the type is unknown. */
    public static MessageContent decode(String objectName, byte[] data) {
        Class<? extends MessageContent> type = objectName == null ? null : TYPES.get(objectName);
        if (type == null) {
            RLog.e("MessageCodec", "unregistered message type " + objectName);
            return null;
        }
        try {
            Constructor<? extends MessageContent> constructor = type.getDeclaredConstructor(byte[].class);
            constructor.setAccessible(true);
            return constructor.newInstance((Object) data);
        } catch (ReflectiveOperationException e) {
            RLog.e("MessageCodec", "cannot decode " + objectName, e);
            return null;
        }
    }
}
