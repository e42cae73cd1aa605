/*
 * Working replacement for the IM kit's IMCenter, written from the app's calls: the kit's way to
 * the IM SDK replacement (RongIMClient). It sends and stores messages through the SDK and tells
 * the kit's screens (MessageEventListener) of each send, insert, delete, recall and status change,
 * attaching the current user's info to sent messages when asked to.
 */
package io.rong.imkit;

import android.app.Application;
import android.content.Context;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.event.actionevent.ClearEvent;
import io.rong.imkit.event.actionevent.DeleteEvent;
import io.rong.imkit.event.actionevent.InsertEvent;
import io.rong.imkit.event.actionevent.MessageEventListener;
import io.rong.imkit.event.actionevent.RecallEvent;
import io.rong.imkit.event.actionevent.RefreshEvent;
import io.rong.imkit.event.actionevent.SendEvent;
import io.rong.imkit.event.actionevent.SendMediaEvent;
import io.rong.imkit.feature.resend.ResendManager;
import io.rong.imkit.notification.RongNotificationManager;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.ExecutorHelper;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.InitOption;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RecallNotificationMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps RongIMClient calls for sending, local inserts, deletes, recalls and sent-status updates,
 * passing each result to the caller's callback and, on the success paths (and every send stage),
 * to every registered MessageEventListener through dispatch, which runs the listener loop on
 * ExecutorHelper's main-thread executor. init must come first, as it sets the context and hooks
 * connection and recall listeners; a CONNECTED status triggers ResendManager.resendAll, and failed
 * sends join ResendManager only when rc_enable_resend_message is set. Listeners sit in a
 * copy-on-write list, so adding or removing one during a dispatch does not disturb the loop.
 */
public class IMCenter {
    private static final IMCenter INSTANCE = new IMCenter();
    private final List<MessageEventListener> mMessageEventListeners = new CopyOnWriteArrayList<>();
    private RongIMClient.ConnectionStatusListener mConnectionStatusListener;
    private Context mContext;
    private boolean mAttachUserInfo;

    /** The voice message the recorder sends: plain or high quality (a media message). */
    public enum VoiceMessageType {
        Ordinary, HighQuality
    }

    public static IMCenter getInstance() {
        return INSTANCE;
    }

    void init(Application application, String appKey, InitOption option) {
        mContext = application.getApplicationContext();
        RongIMClient.init(application, appKey, option);
        RongIMClient.setConnectionStatusListener(status -> {
            if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                ResendManager.getInstance().resendAll();
            }
            RongIMClient.ConnectionStatusListener listener = mConnectionStatusListener;
            if (listener != null) {
                listener.onChanged(status);
            }
        });
        RongIMClient.setOnRecallMessageListener((message, notice) -> {
            dispatch(l -> l.onRecallEvent(new RecallEvent(message)));
            return false;
        });
        MessageItemLongClickActionManager.getInstance().initDefaultActions(mContext);
        RongNotificationManager.getInstance().init(application);
    }

    public Context getContext() {
        return mContext;
    }

    void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        mConnectionStatusListener = listener;
    }

    void setMessageAttachedUserInfo(boolean attach) {
        mAttachUserInfo = attach;
    }

    public void addOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener listener) {
        RongIMClient.addOnReceiveMessageListener(listener);
    }

    public void removeOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener listener) {
        RongIMClient.removeOnReceiveMessageListener(listener);
    }

    public void addMessageEventListener(MessageEventListener listener) {
        if (listener != null && !mMessageEventListeners.contains(listener)) {
            mMessageEventListeners.add(listener);
        }
    }

    public void removeMessageEventListener(MessageEventListener listener) {
        mMessageEventListeners.remove(listener);
    }

    // ---- sending ----

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        attachUserInfo(message.getContent());
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message msg) {
                dispatch(l -> l.onSendMessage(new SendEvent(SendEvent.ATTACH, msg, null)));
                if (callback != null) callback.onAttached(msg);
            }

            @Override
            public void onSuccess(Message msg) {
                ResendManager.getInstance().remove(msg.getMessageId());
                dispatch(l -> l.onSendMessage(new SendEvent(SendEvent.SUCCESS, msg, null)));
                if (callback != null) callback.onSuccess(msg);
            }

            @Override
            public void onError(Message msg, RongIMClient.ErrorCode errorCode) {
                if (RongConfigCenter.conversationConfig().rc_enable_resend_message) {
                    ResendManager.getInstance().add(msg);
                }
                dispatch(l -> l.onSendMessage(new SendEvent(SendEvent.ERROR, msg, errorCode)));
                if (callback != null) callback.onError(msg, errorCode);
            }
        });
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        attachUserInfo(message.getContent());
        RongIMClient.getInstance().sendMediaMessage(message, pushContent, pushData, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onProgress(Message msg, int progress) {
                dispatch(l -> l.onSendMediaMessage(new SendMediaEvent(SendMediaEvent.PROGRESS, msg, progress, null)));
                if (callback != null) callback.onProgress(msg, progress);
            }

            @Override
            public void onCanceled(Message msg) {
                dispatch(l -> l.onSendMediaMessage(new SendMediaEvent(SendMediaEvent.CANCEL, msg, 0, null)));
                if (callback != null) callback.onCanceled(msg);
            }

            @Override
            public void onAttached(Message msg) {
                dispatch(l -> l.onSendMediaMessage(new SendMediaEvent(SendMediaEvent.ATTACH, msg, 0, null)));
                if (callback != null) callback.onAttached(msg);
            }

            @Override
            public void onSuccess(Message msg) {
                ResendManager.getInstance().remove(msg.getMessageId());
                dispatch(l -> l.onSendMediaMessage(new SendMediaEvent(SendMediaEvent.SUCCESS, msg, 100, null)));
                if (callback != null) callback.onSuccess(msg);
            }

            @Override
            public void onError(Message msg, RongIMClient.ErrorCode errorCode) {
                if (RongConfigCenter.conversationConfig().rc_enable_resend_message) {
                    ResendManager.getInstance().add(msg);
                }
                dispatch(l -> l.onSendMediaMessage(new SendMediaEvent(SendMediaEvent.ERROR, msg, 0, errorCode)));
                if (callback != null) callback.onError(msg, errorCode);
            }
        });
    }

    private void attachUserInfo(MessageContent content) {
        if (!mAttachUserInfo || content == null || content.getUserInfo() != null) {
            return;
        }
        String self = RongIMClient.getInstance().getCurrentUserId();
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(self);
        if (info != null) {
            content.setUserInfo(info);
        }
    }

    // ---- local inserts ----

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, RongIMClient.ResultCallback<Message> callback) {
        insertOutgoingMessage(type, targetId, sentStatus, content, System.currentTimeMillis(), callback);
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertOutgoingMessage(type, targetId, sentStatus, content, sentTime, insertCallback(callback));
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content,
                                      RongIMClient.ResultCallback<Message> callback) {
        insertIncomingMessage(type, targetId, senderId, receivedStatus, content, System.currentTimeMillis(), callback);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                      RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertIncomingMessage(type, targetId, senderId,
                receivedStatus == null ? new Message.ReceivedStatus(0) : receivedStatus, content, sentTime, insertCallback(callback));
    }

    /** Stores content as sent by senderUserId: outgoing when that is the current user, else incoming. */
    public void insertMessage(String targetId, Conversation.ConversationType type, String senderUserId,
                              MessageContent content, RongIMClient.ResultCallback<Message> callback) {
        String self = RongIMClient.getInstance().getCurrentUserId();
        if (senderUserId == null || senderUserId.equals(self)) {
            insertOutgoingMessage(type, targetId, Message.SentStatus.SENT, content, callback);
        } else {
            insertIncomingMessage(type, targetId, senderUserId, null, content, callback);
        }
    }

    private RongIMClient.ResultCallback<Message> insertCallback(RongIMClient.ResultCallback<Message> callback) {
        return new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                dispatch(l -> l.onInsertMessage(new InsertEvent(message)));
                if (callback != null) callback.onSuccess(message);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) callback.onError(errorCode);
            }
        };
    }

    // ---- deleting, recalling, status ----

    public void deleteMessages(int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
        deleteMessages(null, null, messageIds, callback);
    }

    public void deleteMessages(Conversation.ConversationType type, String targetId, int[] messageIds,
                               RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(messageIds, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                dispatch(l -> l.onDeleteMessage(new DeleteEvent(type, targetId, messageIds)));
                if (callback != null) callback.onSuccess(result);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) callback.onError(errorCode);
            }
        });
    }

    /** Deletes all messages of the conversation. */
    public void deleteMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(type, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                dispatch(l -> l.onClearMessages(new ClearEvent(type, targetId)));
                if (callback != null) callback.onSuccess(result);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) callback.onError(errorCode);
            }
        });
    }

    public void deleteRemoteMessages(Conversation.ConversationType type, String targetId, Message[] messages,
                                     RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().deleteRemoteMessages(type, targetId, messages, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                int[] ids = new int[messages.length];
                for (int i = 0; i < messages.length; i++) {
                    ids[i] = messages[i].getMessageId();
                }
                dispatch(l -> l.onDeleteMessage(new DeleteEvent(type, targetId, ids)));
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) callback.onError(errorCode);
            }
        });
    }

    public void recallMessage(Message message, String pushContent, RongIMClient.ResultCallback<RecallNotificationMessage> callback) {
        RongIMClient.getInstance().recallMessage(message, pushContent, new RongIMClient.ResultCallback<RecallNotificationMessage>() {
            @Override
            public void onSuccess(RecallNotificationMessage notice) {
                message.setContent(notice);
                dispatch(l -> l.onRecallEvent(new RecallEvent(message)));
                if (callback != null) callback.onSuccess(notice);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) callback.onError(errorCode);
            }
        });
    }

    public void setMessageSentStatus(Message message, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setMessageSentStatus(message, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                dispatch(l -> l.onRefreshEvent(new RefreshEvent(message)));
                if (callback != null) callback.onSuccess(result);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) callback.onError(errorCode);
            }
        });
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status, callback);
    }

    private interface Dispatch {
        void to(MessageEventListener listener);
    }

    private void dispatch(Dispatch dispatch) {
        ExecutorHelper.getInstance().mainThread().execute(() -> {
            for (MessageEventListener listener : mMessageEventListeners) {
                dispatch.to(listener);
            }
        });
    }
}
