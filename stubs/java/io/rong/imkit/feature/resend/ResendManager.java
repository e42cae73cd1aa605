/*
 * Working replacement for the IM kit's ResendManager, written from the app's calls: when resending
 * is on (ConversationConfig.rc_enable_resend_message), messages whose send failed wait here and
 * are sent again once the IM connects.
 */
package io.rong.imkit.feature.resend;

import io.rong.imkit.IMCenter;
import io.rong.imlib.model.Message;
import io.rong.message.HQVoiceMessage;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ResendManager {
    private static final ResendManager INSTANCE = new ResendManager();
    private final Map<Integer, Message> mWaiting = new LinkedHashMap<>();

    public static ResendManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean needResend(int messageId) {
        return mWaiting.containsKey(messageId);
    }

    public synchronized void add(Message message) {
        if (message != null && message.getMessageId() > 0) {
            mWaiting.put(message.getMessageId(), message);
        }
    }

    public synchronized void remove(int messageId) {
        mWaiting.remove(messageId);
    }

    public void resendAll() {
        List<Message> waiting;
        synchronized (this) {
            waiting = new ArrayList<>(mWaiting.values());
            mWaiting.clear();
        }
        for (Message message : waiting) {
            if (message.getContent() instanceof ImageMessage || message.getContent() instanceof SightMessage
                    || message.getContent() instanceof HQVoiceMessage) {
                IMCenter.getInstance().sendMediaMessage(message, null, null, null);
            } else {
                IMCenter.getInstance().sendMessage(message, null, null, null);
            }
        }
    }
}
