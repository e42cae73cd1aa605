/*
 * Working replacement for the IM kit's ReferenceManager, written from the app's calls: the message
 * being quoted (chosen with the long-press menu's "quote"); the next text sent goes as a
 * ReferenceMessage quoting it.
 */
package io.rong.imkit.feature.reference;

import io.rong.imkit.model.UiMessage;
import io.rong.imlib.model.Message;
import io.rong.message.ReferenceMessage;
import io.rong.message.TextMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReferenceManager {
    private static final ReferenceManager INSTANCE = new ReferenceManager();
    private final List<ReferenceStateListener> mListeners = new CopyOnWriteArrayList<>();
    private UiMessage mReferenceMessage;

    /** Told when a message is chosen to be quoted, or the quote is dropped (null). */
    public interface ReferenceStateListener {
        void onReferenceChanged(UiMessage referenceMessage);
    }

    public static ReferenceManager getInstance() {
        return INSTANCE;
    }

    public UiMessage getReferenceMessage() {
        return mReferenceMessage;
    }

    public void setReferenceMessage(UiMessage message) {
        mReferenceMessage = message;
        for (ReferenceStateListener listener : mListeners) {
            listener.onReferenceChanged(message);
        }
    }

    /** Turns the text message about to be sent into a quote of the chosen message, and drops the quote. */
    public void onSendToggleClick(Message message) {
        UiMessage quoted = mReferenceMessage;
        if (quoted == null || message == null || !(message.getContent() instanceof TextMessage)) {
            return;
        }
        TextMessage text = (TextMessage) message.getContent();
        ReferenceMessage reference = ReferenceMessage.obtainMessage(quoted.getSenderUserId(), quoted.getContent(), quoted.getUId());
        reference.setEditSendText(text.getContent());
        reference.setExtra(text.getExtra());
        reference.setUserInfo(text.getUserInfo());
        message.setContent(reference);
        setReferenceMessage(null);
    }

    public void addReferenceStateListener(ReferenceStateListener listener) {
        mListeners.add(listener);
    }

    public void removeReferenceStateListener(ReferenceStateListener listener) {
        mListeners.remove(listener);
    }
}
