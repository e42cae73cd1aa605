/*
 * Working replacement for the IM SDK's low-level client (io.rong.imlib.NativeClient), written from
 * the app's calls: the interceptor that sees each received message before it is stored and each
 * sent message after it is stored (and before a media upload), and the folder where received media
 * of the current user are kept.
 */
package io.rong.imlib;

import android.net.Uri;

import io.rong.imlib.model.Message;

public final class NativeClient {
    public interface IPCMessageInterceptor {
        Message onReceiveMessageBeforeDB(Message message);

        Message onSendMessageAfterDB(Message message);

        Message onUploadMediaMessage(Message message);
    }

    private static final NativeClient INSTANCE = new NativeClient();

    private NativeClient() {
    }

    public static NativeClient getInstance() {
        return INSTANCE;
    }

    public void setMessageInterceptor(IPCMessageInterceptor interceptor) {
        RongIMClient.getInstance().interceptor = interceptor;
    }

    /** A file Uri under the app's files folder, per app key and user. */
    public Uri obtainMediaFileSavedUri() {
        return RongIMClient.getInstance().mediaFileSavedUri();
    }
}
