/*
 * Working replacement for the IM kit's NotificationConfig, written from the app's calls: the
 * app's interceptor, asked before the kit posts a notification for a received message.
 */
package io.rong.imkit.notification;

import io.rong.imlib.model.Message;

public class NotificationConfig {
    private Interceptor mInterceptor;

    public interface Interceptor {
        /** True when the kit must not post a notification for this message. */
        boolean isNotificationIntercepted(Message message);
    }

    public void setInterceptor(Interceptor interceptor) {
        mInterceptor = interceptor;
    }

    public Interceptor getInterceptor() {
        return mInterceptor;
    }
}
