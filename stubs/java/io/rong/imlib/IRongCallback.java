/*
 * Working replacement for the IM SDK's send callbacks (io.rong.imlib.IRongCallback), written from
 * the app's calls: a send reports the stored message (onAttached), then success or the error code;
 * a media send also reports upload progress and cancellation.
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }

    interface ISendMediaMessageCallback extends ISendMessageCallback {
        void onProgress(Message message, int progress);

        void onCanceled(Message message);
    }
}
