/*
 * Working replacement for the IM SDK's push client (io.rong.push.RongPushClient), written from the
 * app's calls: it keeps the push configuration and the app's push event listener (which the
 * notification bridge asks when a push is tapped), and names the conversation types that push
 * payloads carry. The pushes themselves reach the app through the Firebase stand-in.
 */
package io.rong.push;

import io.rong.push.pushconfig.PushConfig;

public final class RongPushClient {
    /** Conversation types as push payloads name them (NONE: no conversation). */
    public enum ConversationType {
        NONE(0, "none"),
        PRIVATE(1, "private"),
        DISCUSSION(2, "discussion"),
        GROUP(3, "group"),
        CHATROOM(4, "chatroom"),
        CUSTOMER_SERVICE(5, "customer_service"),
        SYSTEM(6, "system"),
        APP_PUBLIC_SERVICE(7, "app_public_service"),
        PUBLIC_SERVICE(8, "public_service"),
        PUSH_SERVICE(9, "push_service"),
        ULTRA_GROUP(10, "ultra_group"),
        ENCRYPTED(11, "encrypted"),
        RTC_ROOM(12, "rtc_room");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }

    private static volatile PushConfig pushConfig;
    private static volatile PushEventListener pushEventListener;

    private RongPushClient() {
    }

    public static void setPushConfig(PushConfig config) {
        pushConfig = config;
    }

    public static PushConfig getPushConfig() {
        return pushConfig;
    }

    public static void setPushEventListener(PushEventListener listener) {
        pushEventListener = listener;
    }

    static PushEventListener getPushEventListener() {
        return pushEventListener;
    }

    /** Asks the app's listener about a tapped push; false when there is none. */
    public static boolean onNotificationClicked(android.content.Context context,
                                                io.rong.push.notification.PushNotificationMessage message) {
        PushEventListener listener = pushEventListener;
        return listener != null && listener.onNotificationMessageClicked(context, message);
    }
}
