/*
 * Part of the IM kit replacement, written from the app's calls: the conversation screen's message
 * list (id im_conversation_fragment), which finds the row of a message and redraws a changed one.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.conversation.MessageListAdapter;
import io.rong.imkit.model.UiMessage;
import io.rong.imlib.model.Message;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MessageListView extends RecyclerView {
    public MessageListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands the shown message with this uid to found, or null when the list does not show it. */
    public void findViewUIMessageTask(String uid, Function1<UiMessage, Unit> found) {
        UiMessage match = null;
        if (getAdapter() instanceof MessageListAdapter && uid != null) {
            for (UiMessage uiMessage : ((MessageListAdapter) getAdapter()).getData()) {
                if (uid.equals(uiMessage.getUId())) match = uiMessage;
            }
        }
        found.invoke(match);
    }

    /** Hands the shown copy of this message (same id) to found; nothing when it is not shown. */
    public void findViewMessageTask(Message message, Function1<Message, Unit> found) {
        if (message == null || !(getAdapter() instanceof MessageListAdapter)) return;
        for (UiMessage uiMessage : ((MessageListAdapter) getAdapter()).getData()) {
            if (uiMessage.getMessageId() == message.getMessageId()) {
                found.invoke(uiMessage.getMessage());
                return;
            }
        }
    }

    /** Redraws the row of a message whose content or state changed. */
    public void addMessageChanged(UiMessage uiMessage) {
        if (!(getAdapter() instanceof MessageListAdapter)) return;
        MessageListAdapter adapter = (MessageListAdapter) getAdapter();
        int index = adapter.getData().indexOf(uiMessage);
        if (index >= 0) {
            uiMessage.setChange(true);
            adapter.notifyItemChanged(adapter.getHeaderCount() + index);
        }
    }
}
