/*
 * Working replacement for the IM kit's MessageItemLongClickActionManager, written from the app's
 * calls: the entries of the messages' long-press menu. The kit's own (copy, quote, recall,
 * delete) come first; the app adds and removes its own.
 */
package io.rong.imkit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.feature.reference.ReferenceManager;
import io.rong.imkit.model.UiMessage;
import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.ReferenceMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageItemLongClickActionManager {
    private static final MessageItemLongClickActionManager INSTANCE = new MessageItemLongClickActionManager();
    private final List<MessageItemLongClickAction> mActions = new CopyOnWriteArrayList<>();
    private boolean mDefaultsAdded;

    public static MessageItemLongClickActionManager getInstance() {
        return INSTANCE;
    }

    synchronized void initDefaultActions(Context context) {
        if (mDefaultsAdded) {
            return;
        }
        mDefaultsAdded = true;
        mActions.add(0, new MessageItemLongClickAction.Builder()
                .title(context.getString(R.string.rc_kit_action_copy))
                .showFilter(m -> m.getContent() instanceof TextMessage || m.getContent() instanceof ReferenceMessage)
                .actionListener((c, m) -> {
                    String text = m.getContent() instanceof TextMessage ? ((TextMessage) m.getContent()).getContent()
                            : ((ReferenceMessage) m.getContent()).getEditSendText();
                    ClipboardManager clipboard = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
                    return true;
                }).build());
        mActions.add(1, new MessageItemLongClickAction.Builder()
                .title(context.getString(R.string.rc_kit_action_quote))
                .showFilter(m -> RongConfigCenter.featureConfig().isReferenceEnable()
                        && m.getMessage().getSentStatus() != Message.SentStatus.SENDING
                        && m.getMessage().getSentStatus() != Message.SentStatus.FAILED
                        && (m.getContent() instanceof TextMessage || m.getContent() instanceof ReferenceMessage))
                .actionListener((c, m) -> {
                    ReferenceManager.getInstance().setReferenceMessage(m);
                    return true;
                }).build());
        mActions.add(2, new MessageItemLongClickAction.Builder()
                .title(context.getString(R.string.rc_kit_action_recall))
                .showFilter(m -> RongConfigCenter.conversationConfig().rc_enable_recall_message
                        && m.getMessageDirection() == Message.MessageDirection.SEND
                        && m.getMessage().getSentStatus() == Message.SentStatus.SENT
                        && !(m.getContent() instanceof RecallNotificationMessage))
                .actionListener((c, m) -> {
                    IMCenter.getInstance().recallMessage(m.getMessage(), null, null);
                    return true;
                }).build());
        mActions.add(3, new MessageItemLongClickAction.Builder()
                .title(context.getString(R.string.rc_kit_action_delete))
                .actionListener((c, m) -> {
                    IMCenter.getInstance().deleteMessages(m.getMessage().getConversationType(), m.getMessage().getTargetId(),
                            new int[]{m.getMessageId()}, null);
                    return true;
                }).build());
    }

    /** Adds the action once (adding it again changes nothing). */
    public void addMessageItemLongClickAction(MessageItemLongClickAction action) {
        if (action != null && !mActions.contains(action)) {
            mActions.add(action);
        }
    }

    public void removeMessageItemLongClickAction(MessageItemLongClickAction action) {
        mActions.remove(action);
    }

    /** The actions whose filter shows them for this message. */
    public List<MessageItemLongClickAction> getMessageItemLongClickActions(UiMessage message) {
        List<MessageItemLongClickAction> shown = new ArrayList<>();
        for (MessageItemLongClickAction action : mActions) {
            if (action.showFor(message)) {
                shown.add(action);
            }
        }
        return shown;
    }
}
