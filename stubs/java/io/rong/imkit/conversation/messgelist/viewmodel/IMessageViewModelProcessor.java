/*
 * Working replacement for the IM kit's IMessageViewModelProcessor, written from the app's calls:
 * the app's first say on taps and long presses in a conversation; true means it handled them.
 */
package io.rong.imkit.conversation.messgelist.viewmodel;

import io.rong.imkit.model.UiMessage;

public interface IMessageViewModelProcessor {
    boolean onViewClick(MessageViewModel viewModel, int clickType, UiMessage data);

    boolean onViewLongClick(MessageViewModel viewModel, int clickType, UiMessage data);
}
