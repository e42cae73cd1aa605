/*
 * Working replacement for the IM kit's MessageViewModel, written from the app's calls: the shown
 * messages of one conversation. It loads them from the SDK (the latest, then older pages), follows
 * received messages and the kit's message events (send, insert, delete, recall, refresh, clear)
 * and the senders' names as the app's user info provider gives them,
 * marks the conversation read while it is shown, answers taps and long presses (the app's
 * processor first) and asks its screen, through page events, to scroll or show a menu.
 */
package io.rong.imkit.conversation.messgelist.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.rong.imkit.IMCenter;
import io.rong.imkit.MessageItemLongClickAction;
import io.rong.imkit.MessageItemLongClickActionManager;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.event.Event;
import io.rong.imkit.event.actionevent.ClearEvent;
import io.rong.imkit.event.actionevent.DeleteEvent;
import io.rong.imkit.event.actionevent.DownloadEvent;
import io.rong.imkit.event.actionevent.InsertEvent;
import io.rong.imkit.event.actionevent.MessageEventListener;
import io.rong.imkit.event.actionevent.RecallEvent;
import io.rong.imkit.event.actionevent.RefreshEvent;
import io.rong.imkit.event.actionevent.SendEvent;
import io.rong.imkit.event.actionevent.SendMediaEvent;
import io.rong.imkit.event.uievent.PageEvent;
import io.rong.imkit.event.uievent.ScrollToEndEvent;
import io.rong.imkit.event.uievent.ShowLongClickDialogEvent;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.ExecutorHelper;
import io.rong.imkit.widget.cache.MessageList;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class MessageViewModel extends ViewModel implements MessageEventListener,
        RongUserInfoManager.UserDataObserver {
    private static final int PAGE = 20;
    private final MessageList<UiMessage> mUiMessages = new MessageList<>(3000);
    private final MutableLiveData<List<UiMessage>> mUiMessageLiveData = new MutableLiveData<>();
    private final MutableLiveData<Event<PageEvent>> mPageEventLiveData = new MutableLiveData<>();
    private Conversation.ConversationType mType;
    private String mTargetId;
    private boolean mForeground;
    private boolean mLoading;
    private boolean mHasMore = true;

    private final RongIMClient.OnReceiveMessageWrapperListener mReceiveListener = new RongIMClient.OnReceiveMessageWrapperListener() {
        @Override
        public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
            ExecutorHelper.getInstance().mainThread().execute(() -> {
                if (!inThisConversation(message) || findByMessage(message) != null) {
                    return;
                }
                addByTime(new UiMessage(message));
                if (mForeground) {
                    clearUnread();
                }
                executePageEvent(new ScrollToEndEvent());
            });
            return false;
        }
    };

    public MessageViewModel() {
        IMCenter.getInstance().addOnReceiveMessageListener(mReceiveListener);
        IMCenter.getInstance().addMessageEventListener(this);
        RongUserInfoManager.getInstance().addUserDataObserver(this);
    }

    /** Shows this conversation: its latest messages, at the end. */
    public void bindConversation(Conversation.ConversationType type, String targetId) {
        mType = type;
        mTargetId = targetId;
        mUiMessages.clear();
        mHasMore = true;
        mLoading = true;
        RongIMClient.getInstance().getHistoryMessages(type, targetId, -1, PAGE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                mLoading = false;
                mHasMore = messages.size() >= PAGE;
                for (Message message : messages) {
                    if (findByMessage(message) == null) {
                        mUiMessages.add(0, new UiMessage(message));
                    }
                }
                refreshAllMessage();
                executePageEvent(new ScrollToEndEvent());
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                mLoading = false;
            }
        });
    }

    /** Adds the page of messages before the oldest shown one. */
    public void loadMoreHistory() {
        if (mLoading || !mHasMore || mType == null) {
            return;
        }
        long oldest = mUiMessages.isEmpty() ? System.currentTimeMillis() : mUiMessages.get(0).getMessage().getSentTime();
        mLoading = true;
        RongIMClient.getInstance().getHistoryMessages(mType, mTargetId, oldest, PAGE, 0, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                mLoading = false;
                mHasMore = messages.size() >= PAGE;
                for (Message message : messages) {
                    if (findByMessage(message) == null) {
                        mUiMessages.add(0, new UiMessage(message));
                    }
                }
                refreshAllMessage();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                mLoading = false;
            }
        });
    }

    public Conversation.ConversationType getConversationType() {
        return mType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public List<UiMessage> getUiMessages() {
        return mUiMessages;
    }

    public LiveData<List<UiMessage>> getUiMessageLiveData() {
        return mUiMessageLiveData;
    }

    public LiveData<Event<PageEvent>> getPageEventLiveData() {
        return mPageEventLiveData;
    }

    public void executePageEvent(PageEvent event) {
        mPageEventLiveData.setValue(new Event<>(event));
    }

    /** Draws every shown message again. */
    public void refreshAllMessage() {
        mUiMessageLiveData.setValue(mUiMessages);
    }

    public void refreshSingleMessage(UiMessage uiMessage) {
        if (uiMessage != null) {
            uiMessage.setChange(true);
        }
        refreshAllMessage();
    }

    public UiMessage findUIMessage(String messageUId) {
        for (UiMessage uiMessage : mUiMessages) {
            if (messageUId != null && messageUId.equals(uiMessage.getMessage().getUId())) {
                return uiMessage;
            }
        }
        return null;
    }

    /** Shows the given copy of a stored message in place of the shown one. */
    public void refreshMessage(Message message) {
        UiMessage uiMessage = findByMessage(message);
        if (uiMessage != null) {
            uiMessage.setMessage(message);
            refreshSingleMessage(uiMessage);
        }
    }

    /** A picture was unlocked: its message now carries the unlocked expansion. */
    public void refreshUnlockMessage(Message message) {
        refreshMessage(message);
    }

    /** Takes the message off the screen. */
    public void removeAndUpdate(Message message) {
        UiMessage uiMessage = findByMessage(message);
        if (uiMessage != null) {
            mUiMessages.remove(uiMessage);
            refreshAllMessage();
        }
    }

    /** Takes the given copies (new send status, expansion...) of shown messages, then tells the callback. */
    public void updateMessageStatus(List<Message> messages, RongIMClient.OperationCallback callback) {
        if (messages != null) {
            for (Message message : messages) {
                UiMessage uiMessage = findByMessage(message);
                if (uiMessage != null) {
                    uiMessage.setMessage(message);
                    uiMessage.setChange(true);
                }
            }
        }
        refreshAllMessage();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** While a call's small window shows, the call has the audio: voice clips stop. */
    public void setSmallWindow(boolean show) {
        if (show && AudioPlayManager.getInstance().isPlaying()) {
            AudioPlayManager.getInstance().stopPlay();
        }
    }

    public void onResume() {
        mForeground = true;
        clearUnread();
    }

    public void onPause() {
        mForeground = false;
    }

    private void clearUnread() {
        if (mType != null) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(mType, mTargetId, null);
        }
    }

    // ---- taps ----

    public void onViewClick(int clickType, UiMessage data) {
        IMessageViewModelProcessor processor = RongConfigCenter.conversationConfig().getViewModelProcessor();
        if (processor != null && processor.onViewClick(this, clickType, data)) {
            return;
        }
        if (clickType == BaseMessageItemProvider.CLICK_WARNING && data != null
                && RongConfigCenter.conversationConfig().rc_enable_resend_message) {
            IMCenter.getInstance().sendMessage(data.getMessage(), null, null, null);
        }
    }

    public boolean onViewLongClick(int clickType, UiMessage data) {
        IMessageViewModelProcessor processor = RongConfigCenter.conversationConfig().getViewModelProcessor();
        if (processor != null && processor.onViewLongClick(this, clickType, data)) {
            return true;
        }
        if (clickType != BaseMessageItemProvider.LONG_CLICK_CONTENT || data == null) {
            return false;
        }
        List<MessageItemLongClickAction> actions = MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(data);
        if (actions.isEmpty()) {
            return false;
        }
        executePageEvent(new ShowLongClickDialogEvent(data, actions));
        return true;
    }

    // ---- the kit's message events ----

    @Override
    public void onSendMessage(SendEvent event) {
        onSent(event.getMessage(), event.getEvent() == SendEvent.ATTACH, 0);
    }

    @Override
    public void onSendMediaMessage(SendMediaEvent event) {
        onSent(event.getMessage(), event.getEvent() == SendMediaEvent.ATTACH, event.getProgress());
    }

    private void onSent(Message message, boolean attach, int progress) {
        if (!inThisConversation(message)) {
            return;
        }
        UiMessage uiMessage = findByMessage(message);
        if (uiMessage == null) {
            addByTime(new UiMessage(message));
            executePageEvent(new ScrollToEndEvent());
            return;
        }
        uiMessage.setMessage(message);
        uiMessage.setProgress(progress);
        refreshSingleMessage(uiMessage);
        if (attach) {
            executePageEvent(new ScrollToEndEvent());
        }
    }

    @Override
    public void onInsertMessage(InsertEvent event) {
        Message message = event.getMessage();
        if (inThisConversation(message) && findByMessage(message) == null) {
            addByTime(new UiMessage(message));
            executePageEvent(new ScrollToEndEvent());
        }
    }

    @Override
    public void onDeleteMessage(DeleteEvent event) {
        if (event.getConversationType() != null && !isThis(event.getConversationType(), event.getTargetId())) {
            return;
        }
        boolean removed = false;
        for (int id : event.getMessageIds()) {
            for (int i = mUiMessages.size() - 1; i >= 0; i--) {
                if (mUiMessages.get(i).getMessageId() == id) {
                    mUiMessages.remove(i);
                    removed = true;
                }
            }
        }
        if (removed) {
            refreshAllMessage();
        }
    }

    @Override
    public void onRecallEvent(RecallEvent event) {
        refreshMessage(event.getMessage());
    }

    @Override
    public void onRefreshEvent(RefreshEvent event) {
        refreshMessage(event.getMessage());
    }

    @Override
    public void onClearMessages(ClearEvent event) {
        if (isThis(event.getConversationType(), event.getTargetId())) {
            mUiMessages.clear();
            refreshAllMessage();
        }
    }

    /** A sender's info came (the provider fetches it): his shown messages that carry none take it. */
    @Override
    public void onUserUpdate(UserInfo userInfo) {
        for (UiMessage uiMessage : mUiMessages) {
            MessageContent content = uiMessage.getContent();
            if (userInfo.getUserId().equals(uiMessage.getSenderUserId()) && (content == null || content.getUserInfo() == null)) {
                uiMessage.setUserInfo(userInfo);
                uiMessage.setChange(true);
            }
        }
        refreshAllMessage();
    }

    @Override
    public void onGroupUpdate(Group group) {
    }

    @Override
    public void onDownloadMessage(DownloadEvent event) {
        // the in-process IM keeps media files at hand: nothing is downloaded
    }

    // ---- helpers ----

    private boolean isThis(Conversation.ConversationType type, String targetId) {
        return mType != null && mType == type && mTargetId != null && mTargetId.equals(targetId);
    }

    private boolean inThisConversation(Message message) {
        return message != null && isThis(message.getConversationType(), message.getTargetId());
    }

    /** The shown message with the same id (or, before it is stored, the same unique id). */
    private UiMessage findByMessage(Message message) {
        if (message == null) {
            return null;
        }
        for (UiMessage uiMessage : mUiMessages) {
            Message shown = uiMessage.getMessage();
            if (message.getMessageId() > 0 && shown.getMessageId() == message.getMessageId()) {
                return uiMessage;
            }
            if (message.getMessageId() <= 0 && message.getUId() != null && message.getUId().equals(shown.getUId())) {
                return uiMessage;
            }
        }
        return null;
    }

    /** Keeps the list in time order: equal times go after the ones shown. */
    private void addByTime(UiMessage uiMessage) {
        long time = uiMessage.getMessage().getSentTime();
        int index = mUiMessages.size();
        while (index > 0 && mUiMessages.get(index - 1).getMessage().getSentTime() > time) {
            index--;
        }
        mUiMessages.add(index, uiMessage);
        refreshAllMessage();
    }

    @Override
    protected void onCleared() {
        IMCenter.getInstance().removeOnReceiveMessageListener(mReceiveListener);
        IMCenter.getInstance().removeMessageEventListener(this);
        RongUserInfoManager.getInstance().removeUserDataObserver(this);
    }
}
