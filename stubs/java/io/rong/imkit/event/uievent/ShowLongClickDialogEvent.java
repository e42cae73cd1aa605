/*
 * Working replacement for the IM kit's ShowLongClickDialogEvent, written from the app's calls: show the long-press menu of a
 * message with these actions.
 */
package io.rong.imkit.event.uievent;

import io.rong.imkit.MessageItemLongClickAction;
import io.rong.imkit.model.UiMessage;

import java.util.List;

public class ShowLongClickDialogEvent implements PageEvent {
    private final UiMessage uiMessage;
    private final List<MessageItemLongClickAction> actions;

    public ShowLongClickDialogEvent(UiMessage uiMessage, List<MessageItemLongClickAction> actions) {
        this.uiMessage = uiMessage;
        this.actions = actions;
    }

    public UiMessage getUiMessage() {
        return uiMessage;
    }

    public List<MessageItemLongClickAction> getActions() {
        return actions;
    }
}
