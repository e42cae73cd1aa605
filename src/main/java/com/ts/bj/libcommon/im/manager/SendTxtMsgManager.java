/*
 * Sends outgoing text messages through the Rong IM SDK one at a time, after a content review. Each
 * send first inserts the message locally with SENDING status and stores the caller's callback
 * under the new message id in sendCallbacks. It then hands the message to the single
 * UploadController. The controller queues messages and submits itself to the executor for one
 * message at a time. Its run method asks the review API, then either sends the stored message or,
 * when the text is blocked, deletes it locally and sends a tip message instead. Each send outcome
 * calls polling, which starts the next queued message or marks the controller idle.
 */
package com.ts.bj.libcommon.im.manager;

import com.jalrivio.lib.im.iface.MessageSendSuccessCallback;
import com.jalrivio.lib.im.ry.message.IllegalTipMessage;
import com.jalrivio.lib.im.ry.message.SexTipMessage;
import com.ts.bj.libcommon.bean.ImReviewData;
import com.ts.bj.libcommon.im.IMUtils;
import com.ts.bj.libcommon.livedatas.LiveDataBus;
import com.ts.bj.libcommon.manager.AccountManager;
import com.ts.bj.libcommon.net.ApiManager;
import com.ts.bj.libcommon.net.ResponseObserver;
import com.ts.bj.libcommon.utils.TSLog;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 文本发送管理者
 */
public class SendTxtMsgManager {


    private static final String TAG = "SendTxtManager";
    /**
     * Maps a local message id to the caller's callback. It is written from the insert callbacks
     * and read on the executor thread, hence the synchronized wrapper. Entries are removed in run,
     * so each callback is fetched at most once.
     */
    private final Map<Integer, MessageSendSuccessCallback> sendCallbacks = Collections.synchronizedMap(new HashMap<Integer, MessageSendSuccessCallback>());

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, and class
     * initialization makes that happen once.
     */
    private static class SingletonHolder {
        static SendTxtMsgManager sInstance = new SendTxtMsgManager();
    }

    public static SendTxtMsgManager getInstance() {
        return SingletonHolder.sInstance;
    }

    private SendTxtMsgManager() {
    }

    //自定义线程池，最大线程数不限,会复用之前的空闲现场，空闲现场保留时长为60s，超过这个时间的空闲线程会被回收
    private ExecutorService executorService = getExecutorService();

    /**
     * One queue shared by every send and resend, so messages to all targets are reviewed and sent
     * in arrival order, one at a time.
     */
    private final UploadController uploadController = new UploadController();

    /**
     * Defaults to a private conversation with a null extra; the longer overloads chain down to the
     * full one.
     */
    public void sendTxtMsg(String toUserId, String textContent, MessageSendSuccessCallback callback) {
        sendTxtMsg(toUserId, textContent, null, callback);
    }

    public void sendTxtMsg(String toUserId, String textContent, String uniquePackageName, MessageSendSuccessCallback callback) {
        sendTxtMsg(Conversation.ConversationType.PRIVATE, toUserId, textContent, uniquePackageName, callback);
    }

    public void sendTxtMsg(Conversation.ConversationType conversationType, String toUserId, String textContent, String uniquePackageName, MessageSendSuccessCallback callback) {
        // Null or empty text is dropped silently, and the callback is not called at all.
        if (textContent == null || textContent.isEmpty()) {
            return;
        }
        /**
         * 构建文本类型消息
         */
        TextMessage content = TextMessage.obtain(textContent);

        // The extra carries uniquePackageName, which is null when the shortest overload is used.
        content.setExtra(uniquePackageName);

        // Inserting locally first gives the message an id in SENDING status. The network send
        // happens later in UploadController.run, which finds the callback by that id.
        RongIM.getInstance().insertOutgoingMessage(conversationType, toUserId, Message.SentStatus.SENDING, content, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                sendCallbacks.put(message.getMessageId(), callback);
                uploadController.execute(message);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null) {
                    // The insert failed, so nothing was queued; there is no uid or sent time yet,
                    // hence the empty string and 0.
                    callback.onError(toUserId, "TEXT", e.code, e.msg, "", 0L);
                }
            }
        });
    }

    /**
     * Puts already built content through the same review path. run casts the content to
     * TextMessage, so this content is expected to be a TextMessage.
     */
    public void reSendTxtMsg(Conversation.ConversationType conversationType, String toUserId, MessageContent content, MessageSendSuccessCallback callback) {
        RongIM.getInstance().insertOutgoingMessage(conversationType, toUserId, Message.SentStatus.SENDING, content, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                sendCallbacks.put(message.getMessageId(), callback);
                uploadController.execute(message);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null) {
                    callback.onError(toUserId, "TEXT", e.code, e.msg, "", 0L);
                }
            }
        });
    }

    //排队审核后延迟发送消息
    private class UploadController implements Runnable {
        /**
         * Messages waiting their turn; the one being processed has already been removed and sits
         * in executingMessage. This list is also the lock guarding both fields.
         */
        final List<Message> pendingMessages = new ArrayList<>();
        /**
         * Non-null while a message is being reviewed or sent. run and its callbacks read it
         * instead of taking a parameter.
         */
        Message executingMessage;

        public void execute(Message message) {
            synchronized (pendingMessages) {
                pendingMessages.add(message);
                // Work only starts when idle; otherwise polling picks the message up later.
                // Example: A, B and C arrive back to back, so A is removed and submitted, while B
                // and C wait until A's send callback calls polling.
                if (executingMessage == null) {
                    UploadController.this.executingMessage = pendingMessages.remove(0);
                    executorService.submit(this);
                }
            }
        }

        /**
         * Drops every waiting message for one conversation; the message already in
         * executingMessage is untouched.
         */
        public void cancel(Conversation.ConversationType conversationType, String toUserId) {
            synchronized (pendingMessages) {
                Iterator<Message> iterator = pendingMessages.iterator();
                while (iterator.hasNext()) {
                    Message message = iterator.next();
                    if (message.getConversationType().equals(conversationType) && message.getTargetId().equals(toUserId)) {
                        iterator.remove();
                    }
                }
                // With nothing left waiting, executingMessage is also cleared, so the next execute
                // submits straight away.
                if (pendingMessages.size() == 0) {
                    executingMessage = null;
                }
            }
        }

        /**
         * Removes at most the first waiting message that matches conversation, target and id. The
         * break also stops the loop from indexing past the shortened list.
         */
        public void cancel(Conversation.ConversationType conversationType, String toUserId, int messageId) {
            synchronized (pendingMessages) {
                int size = pendingMessages.size();
                for (int i = 0; i < size; i++) {
                    Message message = pendingMessages.get(i);
                    if (message.getConversationType().equals(conversationType) && message.getTargetId().equals(toUserId) && message.getMessageId() == messageId) {
                        pendingMessages.remove(message);
                        break;
                    }
                }
                if (pendingMessages.size() == 0) {
                    executingMessage = null;
                }
            }
        }

        /**
         * Advances the queue. Each terminal send callback in run calls it once, which keeps one
         * message in flight at a time.
         */
        private void polling() {
            synchronized (pendingMessages) {
                TSLog.Companion.e(TAG, "polling " + pendingMessages.size());
                if (pendingMessages.size() > 0) {
                    executingMessage = pendingMessages.remove(0);
                    executorService.submit(UploadController.this);
                } else {
                    executingMessage = null;
                }
            }
        }

        @Override
        public void run() {
            // Removing here keeps the map from growing. The value is null when the caller passed
            // no callback.
            final MessageSendSuccessCallback sendCallback = sendCallbacks.remove(executingMessage.getMessageId());
            TSLog.Companion.e("延迟发送消息：targetId=" + executingMessage.getTargetId() + "    msg=" + executingMessage.getContent().toString());
            // The review API takes the plain text, read from the TextMessage content.
            String msg = ((TextMessage) executingMessage.getContent()).getContent();

            /**
             * 审核IM内容
             */
            ApiManager.Companion.getApi().imReview(msg, executingMessage.getTargetId(), "1").subscribe(new ResponseObserver<ImReviewData>("/common/review") {
                @Override
                public void onSuccess(ImReviewData data) {
                    // The review reply picks the path: blocked text is never sent to the peer as
                    // text, and anything else is sent unchanged.
                    if (data.getBlock()) {
                        // Captured so the later delete callback posts this exact message.
                        final Message blockedMessage = executingMessage;
                        RongIMClient.getInstance().deleteMessages(new int[]{blockedMessage.getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                // Posts the removed message on the liveDataBusMessageChange key
                                // for observers of message changes.
                                LiveDataBus.get().with("liveDataBusMessageChange").postValue(blockedMessage);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {

                            }
                        });
                        // The peer gets a tip message built from the blocked text instead of the
                        // text itself. Its sender sex is "2" when the account gender is "2",
                        // otherwise "1".
                        SexTipMessage sexTipMessage = SexTipMessage.obtain(msg);
                        sexTipMessage.setExtra(IMUtils.Companion.getMessageExtra(executingMessage.getTargetId()));
                        if ("2".equals(AccountManager.Companion.getInstances().getGender())) {
                            sexTipMessage.setSenderSex("2");

                        } else {
                            sexTipMessage.setSenderSex("1");

                        }
                        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, executingMessage.getTargetId(), sexTipMessage, null, null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {

                            }

                            @Override
                            public void onSuccess(Message message) {
                                // After the tip is sent, an IllegalTipMessage is stored locally as
                                // already sent. The caller's callback gets no success call on this
                                // path.
                                IllegalTipMessage tipMessage = new IllegalTipMessage();
                                RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, executingMessage.getTargetId(), Message.SentStatus.SENT, tipMessage, null);
                                polling();
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                // A failed tip send is reported to the caller with the failed
                                // message's uid and sent time, then the queue moves on.
                                if (sendCallback != null) {
                                    sendCallback.onError(message.getTargetId(), "TEXT", errorCode.code, errorCode.msg, message.getUId(), message.getSentTime());
                                }
                                polling();
                            }
                        });
                    } else {
                        // Not blocked: sends the same Message object that was inserted locally in
                        // SENDING status.
                        RongIM.getInstance().sendMessage(executingMessage, null, null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {

                            }

                            @Override
                            public void onSuccess(Message message) {
                                // Success reports the server uid. Both outcomes call polling.
                                if (sendCallback != null) {
                                    sendCallback.onSuccess(message.getTargetId(), message.getUId(), "TEXT");
                                }
                                polling();
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                if (sendCallback != null) {
                                    sendCallback.onError(message.getTargetId(), "TEXT", errorCode.code, errorCode.msg, message.getUId(), message.getSentTime());
                                }
                                polling();
                            }
                        });
                    }
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    // The review request itself failed, so the message is sent without review and
                    // the queue keeps moving.
                    super.onFailed(errCode, errMsg);
                    RongIM.getInstance().sendMessage(executingMessage, null, null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onSuccess(Message message) {
                            if (sendCallback != null) {
                                sendCallback.onSuccess(message.getTargetId(), message.getUId(), "TEXT");
                            }
                            polling();
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            if (sendCallback != null) {
                                sendCallback.onError(message.getTargetId(), "TEXT", errorCode.code, errorCode.msg, message.getUId(), message.getSentTime());
                            }
                            polling();
                        }
                    });
                }
            });

        }
    }


    /**
     * Core size 1, an unbounded maximum and a SynchronousQueue: each submit goes straight to an
     * idle thread or a new one, and extra idle threads end after 60 seconds. This runs during
     * field initialization while executorService is still null, so one pool is built per instance.
     */
    private ExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = new ThreadPoolExecutor(//
                    1, Integer.MAX_VALUE,//
                    60L, TimeUnit.SECONDS,//
                    new SynchronousQueue<Runnable>(),//
                    threadFactory());
        }
        return executorService;
    }

    private ThreadFactory threadFactory() {
        return new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread result = new Thread(r, "Rong SendTxtManager");
                // Worker threads are non-daemon and carry a fixed name.
                result.setDaemon(false);
                return result;
            }
        };
    }
}
