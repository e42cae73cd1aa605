/*
 * Working replacement for the IM kit's SendMediaEvent, written from the app's calls: a media message being sent: attached,
 * uploading (progress), sent, failed or cancelled.
 */
package io.rong.imkit.event.actionevent;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class SendMediaEvent {
    public static final int ATTACH = 0;
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;
    public static final int CANCEL = 3;
    public static final int PROGRESS = 4;

    private final int event;
    private final Message message;
    private final int progress;
    private final RongIMClient.ErrorCode code;

    public SendMediaEvent(int event, Message message, int progress, RongIMClient.ErrorCode code) {
        this.event = event;
        this.message = message;
        this.progress = progress;
        this.code = code;
    }

    public int getEvent() {
        return event;
    }

    public Message getMessage() {
        return message;
    }

    public int getProgress() {
        return progress;
    }

    public RongIMClient.ErrorCode getCode() {
        return code;
    }
}
