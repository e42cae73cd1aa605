/*
 * Working replacement for the IM kit's DownloadEvent, written from the app's calls: a media message's file being downloaded.
 */
package io.rong.imkit.event.actionevent;

import io.rong.imlib.model.Message;

public class DownloadEvent {
    public static final int SUCCESS = 0;
    public static final int PROGRESS = 1;
    public static final int ERROR = 2;

    private final int event;
    private final Message message;
    private final int progress;

    public DownloadEvent(int event, Message message, int progress) {
        this.event = event;
        this.message = message;
        this.progress = progress;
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
}
