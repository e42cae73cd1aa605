/*
 * Part of the working replacement for the IM SDK's push client, written from the app's call
 * RongPushClient.setPushEventListener: the app's hook into push notifications. RongBridgeActivity
 * asks it first when a push notification is tapped.
 */
package io.rong.push;

import android.content.Context;

import io.rong.push.notification.PushNotificationMessage;

public interface PushEventListener {
    /** A push notification was tapped; true when the app has handled the tap itself. */
    boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);
}
