/*
 * Working replacement for the IM SDK's client (io.rong.imlib.RongIMClient), written from the calls
 * of the app and of the kit replacement over it: an in-process IM (GUIDE §7). init with an app key;
 * connect with a token that ImServer issued (the token names the user); connection status and its
 * listener; send and insert messages of the registered @MessageTag types, with their callbacks and
 * send status; history (local, remote, around a time); conversations with unread counts; clear
 * unread, delete, recall; the receive listeners and the interceptor the app sets. Each user's
 * messages are kept in that user's local store; a message sent to another user goes through
 * ImServer to that user. Callbacks and listeners run on the main thread, posted after the call.
 * A new Application passed to init starts a new client session (Robolectric makes one per test).
 */
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.common.RLog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.InitOption;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.HQVoiceMessage;
import io.rong.message.ImageMessage;
import io.rong.message.MessageHandler;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.SightMessage;

public class RongIMClient {
    private static final String TAG = "RongIMClient";

    public enum ErrorCode {
        UNKNOWN(-1, "unknown error"),
        PARAMETER_ERROR(1001, "parameter error"),
        NOT_CONNECTED(1002, "not connected to the IM"),
        MESSAGE_NOT_FOUND(1003, "message not found"),
        NOT_IN_GROUP(1004, "not a member of the group"),
        /** The receiver has the sender on a blacklist. */
        REJECTED_BY_BLACKLIST(405, "rejected by the receiver's blacklist"),
        /** The sender's account is blocked. */
        SENDER_BLOCKED(20106, "the sender's account is blocked");

        public final int code;
        public final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }
    }

    public enum ConnectionErrorCode {
        TOKEN_INCORRECT(2001), CONN_USER_BLOCKED(2002), NOT_INITIALIZED(2003);

        private final int value;

        ConnectionErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS, DATABASE_OPEN_ERROR
    }

    public interface ConnectionStatusListener {
        /** Values as the app's own ConnectStatus numbers them. */
        enum ConnectionStatus {
            CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"),
            UNCONNECTED(2, "Disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline."),
            CONN_USER_BLOCKED(6, "User blocked by admin"),
            SIGN_OUT(12, "user sign out"),
            TOKEN_INCORRECT(14, "Token incorrect.");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    /** Reports a stored message's id, or the error with the id it was given. */
    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode e);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus databaseOpenStatus);
    }

    public abstract static class OnReceiveMessageWrapperListener {
        /**
         * @param left    messages still to come in this batch (offline messages at connect)
         * @param offline whether the message waited on the service while the user was not connected
         */
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    /** Told when the other side recalls a message: the message now holds the notice. */
    public interface OnRecallMessageListener {
        boolean onMessageRecalled(Message message, RecallNotificationMessage recallNotificationMessage);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    private Context context;
    private String appKey;
    private volatile String userId;
    private volatile ConnectionStatusListener.ConnectionStatus status =
            ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    private ConnectionStatusListener statusListener;
    private OnRecallMessageListener recallListener;
    private final List<OnReceiveMessageWrapperListener> receiveListeners = new CopyOnWriteArrayList<>();
    NativeClient.IPCMessageInterceptor interceptor;
    boolean checkDuplicateMessage = true;
    /** Counts sessions: work posted by an earlier session is dropped. */
    private int session;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // ---- init and connection ----

    public static void init(Context context, String appKey) {
        INSTANCE.doInit(context, appKey);
    }

    public static void init(Context context, String appKey, InitOption option) {
        // The option is ignored in this stub, so init with an InitOption behaves exactly like init
        // without one; the SDK applies the settings the option carries when it initializes.
        INSTANCE.doInit(context, appKey);
    }

    private synchronized void doInit(Context context, String appKey) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (this.context != app) {
            disconnectQuietly();
            statusListener = null;
            recallListener = null;
            receiveListeners.clear();
            interceptor = null;
            checkDuplicateMessage = true;
        }
        this.context = app;
        this.appKey = appKey;
    }

    Context context() {
        return context;
    }

    String appKey() {
        return appKey;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageCodec.register(type);
    }

    public static void registerMessageType(List<Class<? extends MessageContent>> types) {
        for (Class<? extends MessageContent> type : types) {
            if (type != null) MessageCodec.register(type);
        }
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        INSTANCE.statusListener = listener;
    }

    public static void addOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        if (listener != null && !INSTANCE.receiveListeners.contains(listener)) INSTANCE.receiveListeners.add(listener);
    }

    public static void removeOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        INSTANCE.receiveListeners.remove(listener);
    }

    public static void setOnRecallMessageListener(OnRecallMessageListener listener) {
        INSTANCE.recallListener = listener;
    }

    /** Connects as the user the token was issued for; messages that waited for that user follow as offline messages. */
    public static void connect(String token, ConnectCallback callback) {
        INSTANCE.doConnect(token, callback);
    }

    private void doConnect(String token, ConnectCallback callback) {
        if (context == null) {
            post(() -> { if (callback != null) callback.onError(ConnectionErrorCode.NOT_INITIALIZED); });
            return;
        }
        String user = ImServer.userOfToken(token);
        if (user == null) {
            setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            post(() -> { if (callback != null) callback.onError(ConnectionErrorCode.TOKEN_INCORRECT); });
            return;
        }
        if (ImServer.isBlocked(user)) {
            setStatus(ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED);
            post(() -> { if (callback != null) callback.onError(ConnectionErrorCode.CONN_USER_BLOCKED); });
            return;
        }
        List<Envelope> waiting;
        List<String[]> recalls;
        int mySession;
        synchronized (ImServer.class) {
            synchronized (this) {
                if (userId != null && !userId.equals(user)) session++;
                userId = user;
                status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
                mySession = session;
            }
            waiting = ImServer.takeInbox(user);
            recalls = ImServer.takeRecalls(user);
        }
        notifyStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        post(() -> {
            if (callback == null) return;
            callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
            callback.onSuccess(user);
        });
        for (String[] recall : recalls) post(() -> applyRecall(mySession, recall[0], recall[1]));
        for (int i = 0; i < waiting.size(); i++) {
            Envelope envelope = waiting.get(i);
            int left = waiting.size() - 1 - i;
            post(() -> handleReceived(mySession, envelope, left, true));
        }
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return userId;
    }

    /** The user whose messages reach this client now, or null. */
    synchronized String connectedUserId() {
        return status == ConnectionStatusListener.ConnectionStatus.CONNECTED ? userId : null;
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        synchronized (this) {
            status = newStatus;
        }
        notifyStatus(newStatus);
    }

    private void notifyStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        ConnectionStatusListener listener = statusListener;
        if (listener != null) post(() -> listener.onChanged(newStatus));
    }

    /** Stops receiving; the local store stays open. */
    public void disconnect() {
        if (connectedUserId() == null) return;
        setStatus(ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
    }

    /** Stops receiving and closes the user's local store. */
    public void logout() {
        synchronized (this) {
            userId = null;
            session++;
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.SIGN_OUT);
    }

    synchronized void disconnectQuietly() {
        userId = null;
        session++;
        status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    }

    void onUserBlocked(String blockedUserId) {
        if (blockedUserId.equals(connectedUserId())) setStatus(ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED);
    }

    void onKicked(String kickedUserId) {
        if (kickedUserId.equals(connectedUserId())) setStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
    }

    /** Milliseconds the local clock differs from the service's: the service is in this process. */
    public long getDeltaTime() {
        // Always 0 in this stub, whereas the SDK works this gap out by comparing the local clock
        // with its server's clock.
        return 0;
    }

    /** Longest short video, in seconds, that may be sent. */
    public int getVideoLimitTime() {
        return 300;
    }

    private synchronized LocalStore store() {
        return userId == null ? null : LocalStore.of(userId);
    }

    private synchronized boolean current(int mySession) {
        return mySession == session && userId != null;
    }

    // ---- receiving ----

    void receive(Envelope envelope, int left, boolean offline) {
        int mySession;
        synchronized (this) {
            mySession = session;
        }
        post(() -> handleReceived(mySession, envelope, left, offline));
    }

    private void handleReceived(int mySession, Envelope envelope, int left, boolean offline) {
        LocalStore store;
        synchronized (this) {
            if (!current(mySession)) return;
            store = LocalStore.of(userId);
        }
        if (checkDuplicateMessage && store.findByUId(envelope.uId) != null) return;
        Message message = toReceived(envelope, store.userId);
        if (message == null) return;
        runHandler(message, true);
        NativeClient.IPCMessageInterceptor hook = interceptor;
        if (hook != null) {
            Message changed = hook.onReceiveMessageBeforeDB(message);
            if (changed != null) message = changed;
        }
        if (MessageCodec.isPersisted(message.getObjectName())) store.add(message);
        for (OnReceiveMessageWrapperListener listener : receiveListeners) {
            // The hasPackage argument is always false here, because this stub never holds back
            // packages of offline messages; in the SDK, true means more packages of offline
            // messages are still to come from the server.
            listener.onReceived(message, left, false, offline);
        }
    }

    /** The envelope as the receiver sees it, or null when its type is not registered. */
    static Message toReceived(Envelope envelope, String receiverId) {
        MessageContent content = MessageCodec.decode(envelope.objectName, envelope.data);
        if (content == null) return null;
        Message message = Message.obtain(envelope.targetFor(receiverId), envelope.type, content);
        message.setObjectName(envelope.objectName);
        message.setUId(envelope.uId);
        message.setSenderUserId(envelope.fromUserId);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.SENT);
        message.setReceivedStatus(new Message.ReceivedStatus(0));
        message.setSentTime(envelope.sentTime);
        message.setReceivedTime(ImServer.now());
        message.setCanIncludeExpansion(envelope.canIncludeExpansion);
        message.setExpansion(envelope.expansion == null ? null : new java.util.HashMap<>(envelope.expansion));
        return message;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void runHandler(Message message, boolean decode) {
        Class<? extends MessageHandler> type = MessageCodec.handler(message.getObjectName());
        if (type == null || context == null) return;
        try {
            MessageHandler handler = type.getConstructor(Context.class).newInstance(context);
            if (decode) handler.decodeMessage(message, message.getContent());
            else handler.encodeMessage(message);
        } catch (ReflectiveOperationException | RuntimeException e) {
            RLog.e(TAG, "message handler of " + message.getObjectName() + " failed", e);
        }
    }

    void recalled(String operatorId, String uId) {
        int mySession;
        synchronized (this) {
            mySession = session;
        }
        post(() -> applyRecall(mySession, operatorId, uId));
    }

    private void applyRecall(int mySession, String operatorId, String uId) {
        LocalStore store;
        synchronized (this) {
            if (!current(mySession)) return;
            store = LocalStore.of(userId);
        }
        Message message = store.findByUId(uId);
        if (message == null) return;
        RecallNotificationMessage notice = new RecallNotificationMessage(operatorId, ImServer.now(), message.getObjectName());
        message.setContent(notice);
        message.setObjectName(MessageCodec.objectName(notice));
        store.update(message);
        OnRecallMessageListener listener = recallListener;
        if (listener != null) listener.onMessageRecalled(message, notice);
    }

    // ---- sending ----

    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        // This stub ignores pushContent and pushData, and sendMediaMessage below does the same;
        // the SDK uses them to build the push notification shown to a receiver who is offline.
        send(message, callback, false);
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData,
                                 IRongCallback.ISendMediaMessageCallback callback) {
        send(message, callback, true);
    }

    private void send(Message message, IRongCallback.ISendMessageCallback callback, boolean media) {
        String objectName = message == null ? null : MessageCodec.objectName(message.getContent());
        if (objectName == null || message.getConversationType() == null || TextUtils.isEmpty(message.getTargetId())) {
            post(() -> { if (callback != null) callback.onError(message, ErrorCode.PARAMETER_ERROR); });
            return;
        }
        LocalStore store = store();
        int mySession;
        synchronized (this) {
            mySession = session;
        }
        if (store == null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            post(() -> { if (callback != null) callback.onError(message, ErrorCode.NOT_CONNECTED); });
            return;
        }
        message.setObjectName(objectName);
        message.setSenderUserId(store.userId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(ImServer.now());
        if (message.getUId() == null) message.setUId(ImServer.newUId());
        runHandler(message, false);
        if (MessageCodec.isPersisted(objectName)) {
            if (message.getMessageId() <= 0 || !store.update(message)) store.add(message);
        }
        Message sending = message;
        NativeClient.IPCMessageInterceptor hook = interceptor;
        if (hook != null) {
            Message changed = hook.onSendMessageAfterDB(message);
            if (changed != null) sending = changed;
        }
        Message attached = LocalStore.copy(sending);
        Message outgoing = sending;
        post(() -> { if (callback != null) callback.onAttached(attached); });
        post(() -> transmit(mySession, store, outgoing, callback, media));
    }

    private void transmit(int mySession, LocalStore store, Message message,
                          IRongCallback.ISendMessageCallback callback, boolean media) {
        ErrorCode error;
        if (!current(mySession) || connectedUserId() == null) {
            error = ErrorCode.NOT_CONNECTED;
        } else {
            if (media) {
                NativeClient.IPCMessageInterceptor hook = interceptor;
                if (hook != null) {
                    Message changed = hook.onUploadMediaMessage(message);
                    if (changed != null) message = changed;
                }
                upload(message.getContent());
                // Progress is reported once here, at 100, after the local upload step; the SDK
                // reports the upload progress in several steps as the file goes to its server.
                if (callback instanceof IRongCallback.ISendMediaMessageCallback) {
                    ((IRongCallback.ISendMediaMessageCallback) callback).onProgress(message, 100);
                }
            }
            error = ImServer.deliver(ImServer.envelope(message));
        }
        message.setSentStatus(error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        if (message.getMessageId() > 0) store.update(message);
        if (callback == null) return;
        if (error == null) callback.onSuccess(message);
        else callback.onError(message, error);
    }

    /** The service is in this process: an uploaded file is reachable at its local Uri. */
    private static void upload(MessageContent content) {
        // Nothing is sent off the device here: each remote Uri or media URL that is still empty
        // gets the content's local path instead. The SDK uploads the file to its file server and
        // stores the remote address it gets back.
        if (content instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) content;
            if (image.getRemoteUri() == null) image.setRemoteUri(image.getLocalUri());
        } else if (content instanceof SightMessage) {
            SightMessage sight = (SightMessage) content;
            if (sight.getMediaUrl() == null) sight.setMediaUrl(sight.getLocalPath());
        } else if (content instanceof HQVoiceMessage) {
            HQVoiceMessage voice = (HQVoiceMessage) content;
            if (voice.getMediaUrl() == null) voice.setMediaUrl(voice.getLocalPath());
        }
    }

    /** Recalls a sent message: both sides then hold a RecallNotificationMessage in its place. */
    public void recallMessage(Message message, String pushContent, ResultCallback<RecallNotificationMessage> callback) {
        // The pushContent argument is ignored in this stub; the SDK uses it for the push
        // notification about the recall.
        LocalStore store = store();
        Message stored = store == null || message == null ? null : store.findByUId(message.getUId());
        if (stored == null || connectedUserId() == null) {
            ErrorCode error = stored == null ? ErrorCode.MESSAGE_NOT_FOUND : ErrorCode.NOT_CONNECTED;
            post(() -> { if (callback != null) callback.onError(error); });
            return;
        }
        RecallNotificationMessage notice = new RecallNotificationMessage(store.userId, ImServer.now(), stored.getObjectName());
        stored.setContent(notice);
        stored.setObjectName(MessageCodec.objectName(notice));
        store.update(stored);
        message.setContent(notice);
        ImServer.recall(store.userId, stored.getUId(), stored.getObjectName(), notice.encode());
        post(() -> { if (callback != null) callback.onSuccess(notice); });
    }

    // ---- local inserts and status ----

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, ResultCallback<Message> callback) {
        insert(type, targetId, null, Message.MessageDirection.SEND, sentStatus, null, content, sentTime, callback);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                      ResultCallback<Message> callback) {
        insert(type, targetId, senderUserId, Message.MessageDirection.RECEIVE, Message.SentStatus.SENT,
                receivedStatus, content, sentTime, callback);
    }

    private void insert(Conversation.ConversationType type, String targetId, String senderUserId,
                        Message.MessageDirection direction, Message.SentStatus sentStatus,
                        Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                        ResultCallback<Message> callback) {
        LocalStore store = store();
        String objectName = MessageCodec.objectName(content);
        if (store == null || objectName == null || type == null || TextUtils.isEmpty(targetId)) {
            ErrorCode error = store == null ? ErrorCode.NOT_CONNECTED : ErrorCode.PARAMETER_ERROR;
            post(() -> { if (callback != null) callback.onError(error); });
            return;
        }
        Message message = Message.obtain(targetId, type, content);
        message.setObjectName(objectName);
        message.setMessageDirection(direction);
        message.setSenderUserId(direction == Message.MessageDirection.SEND ? store.userId
                : (senderUserId != null ? senderUserId : targetId));
        message.setSentStatus(sentStatus != null ? sentStatus : Message.SentStatus.SENT);
        message.setReceivedStatus(receivedStatus != null ? receivedStatus : new Message.ReceivedStatus(0));
        long now = ImServer.now();
        message.setSentTime(sentTime > 0 ? sentTime : now);
        message.setReceivedTime(now);
        message.setUId(ImServer.newUId());
        store.add(message);
        post(() -> { if (callback != null) callback.onSuccess(message); });
    }

    /** Stores the message's sent status as it is set on the message. */
    public void setMessageSentStatus(Message message, ResultCallback<Boolean> callback) {
        LocalStore store = store();
        Message stored = store == null || message == null ? null : store.get(message.getMessageId());
        boolean done = stored != null;
        if (done) {
            stored.setSentStatus(message.getSentStatus());
            store.update(stored);
        }
        reply(callback, done);
    }

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus receivedStatus,
                                         ResultCallback<Boolean> callback) {
        LocalStore store = store();
        Message stored = store == null ? null : store.get(messageId);
        boolean done = stored != null && receivedStatus != null;
        if (done) {
            stored.setReceivedStatus(new Message.ReceivedStatus(receivedStatus.getFlag()));
            store.update(stored);
        }
        reply(callback, done);
    }

    private static void reply(ResultCallback<Boolean> callback, boolean done) {
        post(() -> {
            if (callback == null) return;
            if (done) callback.onSuccess(true);
            else callback.onError(ErrorCode.MESSAGE_NOT_FOUND);
        });
    }

    private static <T> void result(ResultCallback<T> callback, T value) {
        post(() -> { if (callback != null) callback.onSuccess(value); });
    }

    private static void notConnected(ResultCallback<?> callback) {
        post(() -> { if (callback != null) callback.onError(ErrorCode.NOT_CONNECTED); });
    }

    // ---- history ----

    public void getMessage(int messageId, ResultCallback<Message> callback) {
        LocalStore store = store();
        Message message = store == null ? null : store.get(messageId);
        post(() -> {
            if (callback == null) return;
            if (message != null) callback.onSuccess(message);
            else callback.onError(ErrorCode.MESSAGE_NOT_FOUND);
        });
    }

    /** Up to count local messages that come before the message oldestMessageId (0 or less: the latest), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        LocalStore store = store();
        if (store == null) {
            notConnected(callback);
            return;
        }
        List<Message> all = store.history(type, targetId);
        int start = 0;
        if (oldestMessageId > 0) {
            start = all.size();
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getMessageId() == oldestMessageId) {
                    start = i + 1;
                    break;
                }
            }
        }
        result(callback, new ArrayList<>(all.subList(start, Math.min(all.size(), start + Math.max(count, 0)))));
    }

    /**
     * The local messages around a time: up to before messages sent earlier than sentTime and up to
     * after messages sent at or later than it, all newest first.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, long sentTime, int before,
                                   int after, ResultCallback<List<Message>> callback) {
        LocalStore store = store();
        if (store == null) {
            notConnected(callback);
            return;
        }
        List<Message> all = store.history(type, targetId);
        List<Message> newer = new ArrayList<>();
        List<Message> older = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && newer.size() < after; i--) {
            if (all.get(i).getSentTime() >= sentTime) newer.add(0, all.get(i));
        }
        for (Message m : all) {
            if (older.size() >= before) break;
            if (m.getSentTime() < sentTime) older.add(m);
        }
        newer.addAll(older);
        result(callback, newer);
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  ResultCallback<List<Message>> callback) {
        getHistoryMessages(type, targetId, -1, count, callback);
    }

    /** Up to count messages of the user's history on the service sent before dateTime (0: the latest), newest first. */
    public void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long dateTime, int count,
                                         ResultCallback<List<Message>> callback) {
        LocalStore store = store();
        if (store == null || connectedUserId() == null) {
            notConnected(callback);
            return;
        }
        List<Message> out = new ArrayList<>();
        for (ImServer.Record record : ImServer.history(store.userId, type, targetId, dateTime, count)) {
            Envelope envelope = record.envelope;
            MessageContent content = MessageCodec.decode(envelope.objectName, envelope.data);
            if (content == null) continue;
            Message local = store.findByUId(envelope.uId);
            Message message = Message.obtain(targetId, type, content);
            message.setObjectName(envelope.objectName);
            message.setUId(envelope.uId);
            message.setMessageId(local != null ? local.getMessageId() : 0);
            message.setSenderUserId(envelope.fromUserId);
            message.setMessageDirection(record.direction);
            message.setSentStatus(Message.SentStatus.SENT);
            message.setReceivedStatus(local != null ? local.getReceivedStatus() : new Message.ReceivedStatus(0));
            message.setSentTime(envelope.sentTime);
            message.setCanIncludeExpansion(envelope.canIncludeExpansion);
            message.setExpansion(envelope.expansion);
            out.add(message);
        }
        result(callback, out);
    }

    // ---- deletion ----

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        LocalStore store = store();
        if (store == null) {
            notConnected(callback);
            return;
        }
        result(callback, messageIds != null && store.delete(messageIds));
    }

    /** Deletes every local message of the conversation. */
    public void deleteMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        LocalStore store = store();
        if (store == null) {
            notConnected(callback);
            return;
        }
        store.deleteConversationMessages(type, targetId);
        result(callback, true);
    }

    /** Deletes the messages from the user's history on the service and from the local store. */
    public void deleteRemoteMessages(Conversation.ConversationType type, String targetId, Message[] messages,
                                     OperationCallback callback) {
        LocalStore store = store();
        if (store == null || connectedUserId() == null) {
            post(() -> { if (callback != null) callback.onError(ErrorCode.NOT_CONNECTED); });
            return;
        }
        Set<String> uIds = new HashSet<>();
        if (messages != null) {
            for (Message m : Arrays.asList(messages)) if (m != null && m.getUId() != null) uIds.add(m.getUId());
        }
        ImServer.deleteHistory(store.userId, uIds);
        store.deleteByUIds(uIds);
        post(() -> { if (callback != null) callback.onSuccess(); });
    }

    /** Drops the conversation's messages sent up to recordTime (0: all) from the user's history on the service. */
    public void cleanRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long recordTime,
                                           OperationCallback callback) {
        LocalStore store = store();
        if (store == null || connectedUserId() == null) {
            post(() -> { if (callback != null) callback.onError(ErrorCode.NOT_CONNECTED); });
            return;
        }
        ImServer.cleanHistory(store.userId, type, targetId, recordTime);
        post(() -> { if (callback != null) callback.onSuccess(); });
    }

    // ---- conversations ----

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        LocalStore store = store();
        if (store == null) {
            notConnected(callback);
            return;
        }
        Set<Conversation.ConversationType> wanted = types == null || types.length == 0 ? null
                : new HashSet<>(Arrays.asList(types));
        result(callback, store.conversations(wanted));
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        LocalStore store = store();
        if (store == null) {
            notConnected(callback);
            return;
        }
        result(callback, store.conversation(type, targetId));
    }

    /** Takes the conversation off the list (its messages stay) until a new message comes in it. */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        LocalStore store = store();
        if (store == null) {
            notConnected(callback);
            return;
        }
        store.remove(type, targetId);
        result(callback, true);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     ResultCallback<Boolean> callback) {
        LocalStore store = store();
        if (store == null) {
            notConnected(callback);
            return;
        }
        store.state(type, targetId).top = isTop;
        result(callback, true);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus notificationStatus,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        LocalStore store = store();
        if (store == null) {
            notConnected(callback);
            return;
        }
        store.state(type, targetId).notificationStatus = notificationStatus;
        result(callback, notificationStatus);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        LocalStore store = store();
        if (store == null) {
            notConnected(callback);
            return;
        }
        result(callback, store.state(type, targetId).notificationStatus);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          ResultCallback<Boolean> callback) {
        LocalStore store = store();
        if (store == null) {
            notConnected(callback);
            return;
        }
        store.clearUnread(type, targetId);
        result(callback, true);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        LocalStore store = store();
        if (store == null) {
            notConnected(callback);
            return;
        }
        result(callback, store.unread(type, targetId));
    }

    /** The unread messages of the listed conversations of the given types. */
    public void getUnreadCount(Conversation.ConversationType[] types, ResultCallback<Integer> callback) {
        LocalStore store = store();
        if (store == null) {
            notConnected(callback);
            return;
        }
        int total = 0;
        for (Conversation c : store.conversations(new HashSet<>(Arrays.asList(types)))) total += c.getUnreadMessageCount();
        result(callback, total);
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        getUnreadCount(Conversation.ConversationType.values(), callback);
    }

    /** The local Uri under which received media of the current user are kept. */
    Uri mediaFileSavedUri() {
        Context c = context;
        if (c == null) return Uri.EMPTY;
        java.io.File dir = new java.io.File(c.getFilesDir(), (appKey == null ? "im" : appKey) + "/"
                + (userId == null ? "guest" : userId));
        return Uri.fromFile(dir);
    }
}
