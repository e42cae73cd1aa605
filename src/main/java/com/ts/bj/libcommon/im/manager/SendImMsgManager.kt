/*
 * Queues outgoing RongIM chat messages and sends them one at a time, wrapping each send in billing
 * checks, content review and analytics. Public methods build text, image, video, voice, gift,
 * comment or analysis content. Private messages are first stored locally as SENDING and then
 * handed to UploadController; group messages skip the queue and go straight to the SDK.
 * UploadController keeps one executingMessage and a pending list under a lock, and its run method
 * picks content review or a balance check before rSendMessage calls the SDK. Every success,
 * failure or cancel outcome must end in polling (directly or through sendFailed) for later
 * messages to go out, and the shared sendTime field stamps the latest SDK send for analytics.
 */
package com.ts.bj.libcommon.im.manager

import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.jalrivio.lib.im.IMHelper
import com.jalrivio.lib.im.ry.message.CommentMessage
import com.jalrivio.lib.im.ry.message.CustomGiftMessage
import com.ts.bj.lib.net.transform
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.bean.ImReviewData
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.charge.CheckBean
import com.ts.bj.libcommon.constant.ConsumeType
import com.ts.bj.libcommon.ext.subscribeCallback
import com.ts.bj.libcommon.ext.subscribeSuccess
import com.ts.bj.libcommon.im.IMUtils
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.utils.UIUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.rong.imkit.IMCenter
import io.rong.imkit.RongIM
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.feature.reference.ReferenceManager
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo
import io.rong.message.HQVoiceMessage
import io.rong.message.ImageMessage
import io.rong.message.InformationNotificationMessage
import io.rong.message.ReferenceMessage
import io.rong.message.SightMessage
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage
import org.json.JSONObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

//发消息
class SendImMsgManager {


    /**
     * Log tag used by the queue's own log lines; the per-send log lines pass their own prefixes.
     */
    private val TAG = "SendMessageManager"

    /**
     * Created together with the manager; UploadController is the only task ever submitted to it.
     */
    private var executorService: ExecutorService = getExecutorService() //发送线程池

    //发送消息时间
    var sendTime: Long = System.currentTimeMillis()


    /*通过单例模式创建对象*/
    object SingletonHolder {
        // A Kotlin object initializes on first access, so the manager and its pool are created
        // when instance is first read.
        val sInstance = SendImMsgManager()
    }

    companion object {
        @JvmName("instanceFunction") fun getInstance() = instance
        /**
         * The one shared instance; every message must go through it so that they all share the
         * same UploadController queue.
         */
        val instance: SendImMsgManager get() = SingletonHolder.sInstance
    }


    /**
     * 获取userInfo
     */
    private fun getUserInfo(): UserInfo {
        // Builds a UserInfo from the current account's uid, nickname and avatar, with the avatar
        // string parsed into a Uri as is.
        TSLog.e("sendIm userInfo = ${AccountManager.instances.getAccountInfo()}")
        return UserInfo(
            AccountManager.instances.getUid(),
            AccountManager.instances.getNickname(),
            Uri.parse(AccountManager.instances.getAvatar())
        )
    }

    /**
     * 发送文本消息
     */
    fun sendTxtMsg(targetId: String, content: String) {
        // Shortcut for a private text message with an empty extra.
        sendTxtMsg(targetId, content, "", Conversation.ConversationType.PRIVATE)
    }

    /**
     * 发送文本消息
     */
    fun sendTxtMsg(
        targetId: String,
        content: String,
        extra: String,
        conversationType: Conversation.ConversationType
    ) {
        // Only reorders the arguments for the main text overload.
        sendTxtMsg(conversationType, targetId, content, extra)
    }

    /**
     * 发送文本消息
     */
    fun sendTxtMsg(
        conversationType: Conversation.ConversationType,
        targetId: String,
        content: String,
        extra: String
    ) {
        // The extra set below travels with the content; rSendMessage later reads it as JSON to
        // find its msgIntercept flag.
        val msg = TextMessage.obtain(content)
        msg.extra = extra
        // Private chats are stored locally and queued; any other conversation type is sent without
        // the queue, billing or review.
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            insertMessage(conversationType, targetId, msg)
        } else {
            // The type is fixed to GROUP here rather than taken from conversationType.
            val messageS =
                Message.obtain(targetId, Conversation.ConversationType.GROUP, msg)
            sendGroupMessage(messageS)
        }

    }

    /**
     * 发送图片消息
     */
    fun sendImgMsg(localUri: Uri, targetId: String, extra: String) {
        // Private image shortcut that always asks for the original image (isFull = true).
        sendImgMsg(Conversation.ConversationType.PRIVATE, localUri, targetId, true, extra)
    }

    /**
     * 发送图片消息
     */
    fun sendImgMsg(
        localUri: Uri,
        targetId: String,
        isFull: Boolean,
        extra: String,
        conversationType: Conversation.ConversationType
    ) {
        // Argument-reordering overload.
        sendImgMsg(conversationType, localUri, targetId, isFull, extra)
    }

    /**
     * 发送图片消息
     * @param conversationType 发送消息的会话类型
     * @param localUri 图片消息内容
     * @param isFull 是否发送原图
     */

    fun sendImgMsg(
        conversationType: Conversation.ConversationType,
        localUri: Uri,
        targetId: String,
        isFull: Boolean,
        extra: String
    ) {
        // When StringUtils.isSpace flags the uri string, nothing is stored or sent.
        if (!StringUtils.isSpace(localUri.toString())) {
            // The same uri is given as both the local and the thumbnail uri, and isFull is passed
            // through to the SDK.
            val messageContent = ImageMessage.obtain(localUri, localUri, isFull)
            messageContent.extra = extra
            // Same split as for text: private messages go through insertMessage and the queue, and
            // all others go to sendGroupMessage as GROUP.
            if (conversationType == Conversation.ConversationType.PRIVATE) {
                insertMessage(conversationType, targetId, messageContent)
            } else {
                val messageS =
                    Message.obtain(targetId, Conversation.ConversationType.GROUP, messageContent)
                sendGroupMessage(messageS)
            }

        }

    }

    /**
     * 发送视频消息
     */
    fun sendVideoMsg(localUri: Uri, targetId: String, duration: Int, extra: String) {
        // Private video shortcut.
        sendVideoMsg(Conversation.ConversationType.PRIVATE, localUri, targetId, duration, extra)
    }

    /**
     * 发送视频消息
     */
    fun sendVideoMsg(
        conversationType: Conversation.ConversationType,
        localUri: Uri,
        targetId: String,
        duration: Int,
        extra: String
    ) {
        // Skipped entirely when StringUtils.isSpace flags the uri string.
        if (!StringUtils.isSpace(localUri.toString())) {
            val messageContent = SightMessage.obtain(localUri, duration)
            messageContent.extra = extra
            // Unlike text, image and voice, every conversation type here goes through
            // insertMessage and the queue.
            insertMessage(conversationType, targetId, messageContent)
        }

    }

    /***
     * 发送礼物消息
     */
    fun sendGiftMsg(targetId: String, content: String, extra: String, id: String) {
        // The imReply request runs first, and the gift is only built and queued in its success
        // callback, so a failed request sends nothing.
        ApiManager.api.imReply(id, "3", targetId).transform().subscribeSuccess {
            sendGiftMsg(Conversation.ConversationType.PRIVATE, targetId, content, extra)
        }
    }

    /**
     * 发送礼物消息
     * @param conversationType 发送消息的会话类型
     * @param content 礼物消息内容
     */
    fun sendGiftMsg(
        conversationType: Conversation.ConversationType,
        targetId: String,
        content: String,
        extra: String
    ) {
        // Queued like any private message. In the queue, gift content always goes through the
        // balance check in boySendMessagePre, whatever the account gender.
        val messageContent = CustomGiftMessage.obtain()
        messageContent.content = content
        messageContent.extra = extra
        insertMessage(conversationType, targetId, messageContent)
    }



    /**
     * Argument-reordering overload for voice messages.
     */
    fun sendVoiceMsg(
        targetId: String,
        mAudioPath: Uri,
        duration: Int,
        extra: String,
        conversationType: Conversation.ConversationType
    ) {
        sendVoiceMsg(
            conversationType, targetId, mAudioPath, duration, extra
        )
    }

    /**
     * 发送语音消息
     * @param mAudioPath 语音消息内容
     * @param duration 语音消息时长
     */

    fun sendVoiceMsg(
        conversationType: Conversation.ConversationType,
        targetId: String,
        mAudioPath: Uri,
        duration: Int,
        extra: String
    ) {
        // Skipped when StringUtils.isSpace flags the audio uri string.
        if (!StringUtils.isSpace(mAudioPath.toString())) {
            val messageContent: MessageContent
            // The SDK's configured voice type picks the content class: HQVoiceMessage for
            // HighQuality and VoiceMessage otherwise. Both branches then route the message the
            // same way.
            if (RongConfigCenter.featureConfig().voiceMessageType == IMCenter.VoiceMessageType.HighQuality) {
                messageContent = HQVoiceMessage.obtain(mAudioPath, duration)
                messageContent.extra = extra
                if (conversationType == Conversation.ConversationType.PRIVATE) {
                    insertMessage(Conversation.ConversationType.PRIVATE, targetId, messageContent)

                } else {
                    // This group branch keeps conversationType as given, unlike text and image,
                    // which force GROUP.
                    val messageS =
                        Message.obtain(targetId, conversationType, messageContent)
                    sendGroupMessage(messageS)
                }

            } else {
                messageContent = VoiceMessage.obtain(mAudioPath, duration)
                messageContent.extra = extra
                if (conversationType == Conversation.ConversationType.PRIVATE) {
                    insertMessage(conversationType, targetId, messageContent)
                } else {
                    val messageS =
                        Message.obtain(targetId, conversationType, messageContent)
                    sendGroupMessage(messageS)
                }

            }

        }
    }

    /**
     * 发送评论消息
     */
    fun sendCommentMsg(targetId: String, commentMessage: CommentMessage) {
        // Comment messages skip the local insert. The Message is built in memory and queued
        // directly, so the logged messageId is whatever Message.obtain left, not a stored id.
        val message =
            Message.obtain(targetId, Conversation.ConversationType.PRIVATE, commentMessage)
        LogUtils.e("SendImMsg: sendCommentMsg ${message.messageId}")
        uploadController.execute(message)
    }

    /**
     * 发送分析消息
     */
    fun sendAnalyzeMsg(
        targetId: String,
        analyzeId: String,
        messageContent: MessageContent,
        type: String
    ) {
        // Built in memory and queued directly, without insertMessage.
        val message =
            Message.obtain(targetId, Conversation.ConversationType.PRIVATE, messageContent)
        LogUtils.e("SendImMsg: sendAnalyzeMsg ${message.messageId}")
        // Expansion data is only carried when isCanIncludeExpansion is true. The analyseMethod key
        // set here makes this message count as both a comment in isCommentMsg and an analysis in
        // isAnalyzeMsg.
        message.isCanIncludeExpansion = true
        message.expansion = hashMapOf(
            "analyseID" to analyzeId,
            "analyseMethod" to "0",
            "type" to type
        )
        uploadController.execute(message)
        // This analytics event is logged right after queueing, before the send has actually
        // happened.
        SensorUtils.sensorsTrainMsg(
            "插入消息成功准备发送分析消息，" +
                    "analyseID = $analyzeId，analyseMethod = 0，type = $type", targetId
        )
    }

    /***
     * 重发发送失败的消息
     * @param message 发送失败的消息
     */
    fun reFailSendMsg(message: Message) {
        // Logs the failed content's description and type label before re-queueing it.
        TSLog.e(
            "SendImMsg: reFailSendMsg " +
                    "content = ${getMessageDesc(message.content)}," +
                    "type = ${getMessageType(message.content)}"
        )

        // Re-queues the existing Message object without a new local insert, so it keeps its id and
        // passes through the same checks as a first send.
        uploadController.execute(message)
    }

    /**
     *发送群消息
     */
    private fun sendGroupMessage(msg: Message) {
        // Group path: logs, stamps sendTime and calls the SDK directly. Results are only logged
        // and never touch the queue, billing or analytics.
        TSLog.e("SendImMsg: rSendMessage ${msg.content}")
        // The image uris are logged for debugging only.
        if (msg.content is ImageMessage) {
            val msgS = msg.content as ImageMessage
            val localUri = msgS.localUri
            val thumUrl = msgS.thumUri
            TSLog.e("SendImMsg: image is url ${localUri} " + " image thumUri is ${thumUrl}")
        }

        //平台计时器发送文字/图片/语音/视频
        sendTime = System.currentTimeMillis()

        // Image, video and both voice types need the media upload call; everything else uses plain
        // sendMessage.
        if (msg.content is ImageMessage || msg.content is SightMessage || msg.content is HQVoiceMessage || msg.content is VoiceMessage) {
            RongIM.getInstance()
                .sendMediaMessage(msg, null, null, object : IRongCallback.ISendMediaMessageCallback {
                    override fun onProgress(message: Message, progress: Int) {
                    }

                    override fun onCanceled(message: Message) {
                    }

                    override fun onAttached(message: Message) {
                    }

                    override fun onSuccess(message: Message) {
                        TSLog.e("SendImMsg: group media message sent ${message.messageId}")
                    }

                    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                        TSLog.e("SendImMsg: group media message error ${errorCode.code}")
                    }
                })
        } else {
            // The text, or the reference's edit text, is passed as the push content argument, and
            // other content passes null. Unlike rSendMessage, this path applies no replaceChar or
            // msgIntercept handling.
            val content = if (msg.content is TextMessage) {
                (msg.content as TextMessage).content
            } else if (msg.content is ReferenceMessage) {
                (msg.content as ReferenceMessage).editSendText
            } else {
                null
            }
            RongIM.getInstance()
                .sendMessage(msg, content, null, object : IRongCallback.ISendMessageCallback {
                    override fun onAttached(message: Message) {
                    }

                    override fun onSuccess(message: Message) {
                        TSLog.e("SendImMsg: group message sent ${message.messageId}")
                    }

                    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                        TSLog.e("SendImMsg: group message error ${errorCode.code}")
                    }
                })
        }

    }

    /**
     * 插入消息
     */
    private fun insertMessage(
        conversationType: Conversation.ConversationType,
        targetId: String,
        messageContent: MessageContent
    ) {


        // Logs the content's jsonUserInfo before choosing a path.
        TSLog.e("SendImMsg messageContent=${messageContent.jsonUserInfo}")
        // When ReferenceManager holds a quoted message, this send becomes a reply. The caller's
        // extra is replaced with IMUtils.getMessageExtra(targetId), the Message is built in memory
        // and passed to onSendToggleClick, and it is then queued without insertOutgoingMessage.
        if (ReferenceManager.getInstance().referenceMessage != null) {
            messageContent.extra = IMUtils.getMessageExtra(targetId)
            val message = Message.obtain(targetId, conversationType, messageContent)
            ReferenceManager.getInstance().onSendToggleClick(message)
            uploadController.execute(message)
        } else {
            // Otherwise the content is first stored locally as SENDING, and only the stored
            // Message returned by the SDK is queued.
            RongIM.getInstance()
                .insertOutgoingMessage(
                    conversationType,
                    targetId,
                    Message.SentStatus.SENDING,
                    messageContent,
                    object : RongIMClient.ResultCallback<Message>() {
                        override fun onSuccess(message: Message?) {
                            TSLog.e("SendImMsg: insertMessage success ${messageContent.extra}")
                            // A null result means nothing was stored, so nothing is queued.
                            message ?: return
                            uploadController.execute(message)
                        }

                        // On insert failure the content is neither stored nor sent; only the log
                        // line remains.
                        override fun onError(errorCode: RongIMClient.ErrorCode) {
                            TSLog.e("SendImMsg: insertMessage error ${errorCode.code}")
                        }
                    }
                )
        }


    }

    /**
     * 插入分析消息
     */
    private fun insertAnalyzeMessage(
        targetId: String,
        type: String,
        analyzeId: String,
        messageContent: MessageContent
    ) {
        // Uses the same expansion keys as sendAnalyzeMsg, but applies them after a local insert,
        // so the stored message is what gets queued.
        TSLog.e(
            "SendImMsg",
            "insertAnalyzeMessage   targetId= $targetId  type $type analyzeId = $analyzeId  messageContent = ${messageContent.extra}"
        )
        RongIM.getInstance()
            .insertOutgoingMessage(
                Conversation.ConversationType.PRIVATE,
                targetId,
                Message.SentStatus.SENDING,
                messageContent,
                object : RongIMClient.ResultCallback<Message>() {
                    override fun onSuccess(message: Message?) {
                        message ?: return
                        // Expansion must be enabled before it is set, and both steps happen before
                        // queueing so that the send carries them.
                        message.isCanIncludeExpansion = true
                        message.expansion = hashMapOf(
                            "analyseID" to analyzeId,
                            "analyseMethod" to "0",
                            "type" to type
                        )
                        uploadController.execute(message)
                        SensorUtils.sensorsTrainMsg(
                            "插入消息成功准备发送分析消息，" +
                                    "analyseID = $analyzeId，analyseMethod = 0，type = $type", targetId
                        )
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode) {
                        TSLog.e("SendImMsg: insertAnalyzeMessage error ${errorCode.code}")
                    }
                }
            )
    }

    //重新发送插入分析消息
    fun reSendInsertAnalyzeMessage(
        hashMap: HashMap<String, String>,
        targetId: String,
        messageContent: MessageContent
    ) {

        // Inserts a fresh local SENDING copy of the content, then attaches the caller's expansion
        // map unchanged, so an earlier analyseMethod marker keeps its effect in isCommentMsg and
        // isAnalyzeMsg.
        RongIM.getInstance()
            .insertOutgoingMessage(
                Conversation.ConversationType.PRIVATE,
                targetId,
                Message.SentStatus.SENDING,
                messageContent,
                object : RongIMClient.ResultCallback<Message>() {
                    override fun onSuccess(message: Message?) {
                        message ?: return
                        message.isCanIncludeExpansion = true
                        message.expansion = hashMap
                        uploadController.execute(message)
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode) {
                        TSLog.e("SendImMsg: reSendInsertAnalyzeMessage error ${errorCode.code}")
                    }
                }
            )
    }

    /**
     * 重新发送消息
     */
    fun reSendMsg(
        conversationType: Conversation.ConversationType,
        targetId: String,
        messageContent: MessageContent
    ) {
        // Works like the plain branch of insertMessage but ignores any pending reference in
        // ReferenceManager.
        RongIM.getInstance()
            .insertOutgoingMessage(
                conversationType,
                targetId,
                Message.SentStatus.SENDING,
                messageContent,
                object : RongIMClient.ResultCallback<Message>() {
                    override fun onSuccess(message: Message?) {
                        TSLog.e("SendImMsg: reSendMsg success ${messageContent.extra}")
                        message ?: return
                        uploadController.execute(message)
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode) {
                        TSLog.e("SendImMsg: reSendMsg error ${errorCode.code}")
                    }
                }
            )
    }

    //普通消息
    fun isCommonMsg(message: Message): Boolean {
        // Text and reference replies; boySendMessagePre bills these as IM_CONSUME.
        return message.content is TextMessage || message.content is ReferenceMessage
    }

    //语音消息
    fun isVoiceMsg(message: Message): Boolean {
        // Covers both voice classes, whichever one the SDK config chose.
        return message.content is VoiceMessage || message.content is HQVoiceMessage
    }

    //图片消息
    fun isImageMsg(message: Message): Boolean {
        // Video (SightMessage) counts as image here and is billed as IMAGE_CONSUME.
        return message.content is ImageMessage || message.content is SightMessage
    }

    //评论消息
    fun isCommentMsg(message: Message): Boolean {
        // CommentMessage always counts. A TextMessage counts only if expansion is enabled and
        // contains an analyseMethod key, so every analysis message is also a comment here.
        // Example: enabled expansion with analyseMethod "0" gives true, while the same map with
        // expansion disabled gives false.
        if (message.content is CommentMessage) return true
        if (message.content is TextMessage && message.isCanIncludeExpansion) {
            if (message.expansion != null) {
                if (message.expansion.containsKey("analyseMethod")) {
                    return true
                }
            }
        }
        return false
    }

    //分析消息
    fun isAnalyzeMsg(message: Message): Boolean {
        // Stricter than isCommentMsg: analyseMethod must be exactly "0" or "1". A value of "2" or
        // a missing key gives false.
        if (message.content is TextMessage && message.isCanIncludeExpansion) {
            if (message.expansion != null) {
                val value = message.expansion["analyseMethod"]
                if (value == "0" || value == "1") {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Reads the activity that lifecycleCallbacks reports as current. Returns true only if its
     * simple class name is exactly ChatActivity, and false when there is no current activity; this
     * gates recharge navigation and the consume-success event.
     */
    fun currentPageIsChat(): Boolean {
        TSLog.e(
            TAG,
            "当前页面： " + BaseApplication.sInstance.lifecycleCallbacks.current()?.javaClass?.simpleName
        )
        return "ChatActivity" == BaseApplication.sInstance.lifecycleCallbacks.current()?.javaClass?.simpleName
    }


    //根据双方uid生成关系id
    private fun getRelationId(senderUserId: String?, targetUserId: String?): String {
        // Both ids must parse as Long; if either is null, the result is the empty string.
        val sUid = senderUserId?.toLong()
        val tUid = targetUserId?.toLong()
        if (sUid != null && tUid != null) {
            // The smaller numeric id goes first, so both directions give the same value. Example:
            // sender "20" and target "10" gives 20 > 10, so "1020" is hashed; sender "10" and
            // target "20" also hashes "1020". Comparing as numbers matters, because as strings "9"
            // would sort after "10".
            return if (sUid > tUid) {
                UIUtil.bytesToMD5("$targetUserId$senderUserId")
            } else {
                UIUtil.bytesToMD5("$senderUserId$targetUserId")
            }
        }
        return ""
    }

    /**
     * Short analytics description per content type: the text itself, a gift as id_name_diamond,
     * the remote url for image and video, and the url plus two spaces and the duration for voice.
     * Null or unknown content falls to the fixed label.
     */
    private fun getMessageDesc(content: MessageContent?): String {
        return when (content) {
            is TextMessage -> content.content
            is CustomGiftMessage -> "${content.id}_${content.name}_${content.diamond}"
            is ImageMessage -> content.remoteUri?.toString() ?: ""
            is SightMessage -> content.mediaUrl?.toString() ?: ""
            is VoiceMessage -> (content.uri?.toString() ?: "") + "  " + content.duration
            is HQVoiceMessage -> (content.mediaUrl?.toString() ?: "") + "  " + content.duration
            else -> "其他"
        }

    }


    /**
     * Maps the queued message to the consume type sent to consume or imReply after a successful
     * send; unknown types fall back to IM_CONSUME.
     */
    private fun getConsumeType(message: Message): String {
        return when (message.content) {
            is TextMessage -> ConsumeType.IM_CONSUME.value
            is CustomGiftMessage -> ConsumeType.DIAMOND_CONSUME.value
            is ImageMessage -> ConsumeType.IMAGE_CONSUME.value
            is SightMessage -> ConsumeType.IMAGE_CONSUME.value
            is HQVoiceMessage, is VoiceMessage -> ConsumeType.VOICE_CONSUME.value
            is ReferenceMessage -> ConsumeType.IM_CONSUME.value
            else -> ConsumeType.IM_CONSUME.value
        }
    }

    /**
     * Type label for analytics and logs; null or unknown content yields the fallback label.
     */
    private fun getMessageType(content: MessageContent?): String {
        return when (content) {
            is TextMessage -> "文本"
            is CustomGiftMessage -> "礼物"
            is ImageMessage -> "图片"
            is SightMessage -> "视频图片"
            is HQVoiceMessage, is VoiceMessage -> "语音"
            is ReferenceMessage -> "引用"
            else -> "其他"
        }
    }

    /**
     * 发送消息队列控制器,上一条消息发送在结束之前，不能发下一条消息
     */
    inner class UploadController : java.lang.Runnable {
        /**
         * Serial send queue: a message waits here until the one in executingMessage has finished,
         * failed or been cancelled. Both fields are guarded by synchronized(pendingMessages) in
         * execute, cancel and polling.
         */
        val pendingMessages = mutableListOf<Message>() // 发送消息暂存队列
        /**
         * Non-null while a send chain is in progress; run reads it on the pool thread.
         */
        var executingMessage: Message? = null // 正在发送的消息

        /**
         * Adds the message to the tail. When idle, the head of the list becomes executingMessage
         * and this controller is submitted to the pool; otherwise the message waits for polling.
         */
        fun execute(message: Message) {
            synchronized(pendingMessages) {
                pendingMessages.add(message)
                if (null == executingMessage) {
                    executingMessage = pendingMessages.removeAt(0)
                    executorService.submit(this)
                }
            }
        }

        /**
         * Drops every pending message for one conversation but does not stop the one already
         * executing; that message still advances the queue through polling when it ends.
         */
        fun cancel(conversationType: Conversation.ConversationType, targetId: String) {
            synchronized(pendingMessages) {
                val iterator = pendingMessages.iterator()
                while (iterator.hasNext()) {
                    val pendingMessage = iterator.next()
                    if (pendingMessage.conversationType == conversationType && pendingMessage.targetId == targetId) {
                        iterator.remove()
                    }
                }
            }
        }

        /**
         * Removes only the first pending match on type, target and id. The break is needed because
         * the index range was fixed before the removal shrank the list.
         */
        fun cancel(
            conversationType: Conversation.ConversationType, targetId: String, messageId: Int
        ) {
            synchronized(pendingMessages) {
                for (i in 0 until pendingMessages.size) {
                    val pendingMessage = pendingMessages[i]
                    if (pendingMessage.conversationType == conversationType && pendingMessage.targetId == targetId && pendingMessage.messageId == messageId) {
                        pendingMessages.remove(pendingMessage)
                        break
                    }
                }
            }
        }

        /**
         * Advances the queue: takes the next pending message and resubmits, or marks the
         * controller idle. Every final send outcome must reach here, directly or via sendFailed,
         * or later messages stay pending.
         */
        fun polling() { //当前消息完成之后调用进行下一条消息发送
            synchronized(pendingMessages) {
                TSLog.e(TAG, "polling " + pendingMessages.size)
                if (pendingMessages.size > 0) {
                    executingMessage = pendingMessages.removeAt(0)
                    executorService.submit(this)
                } else {
                    executingMessage = null
                }
            }
        }

        /**
         * A result of 1 allows the send and any other result refuses it. Only when the chat screen
         * is showing does a refusal open the /video/charge route with scenario "4" and show the
         * recharge toast.
         */
        fun checkResult(bean: CheckBean): Boolean {
            return when (bean.result) {
                1 -> true
                else -> {
                    if (currentPageIsChat()) {
                        ARouter.getInstance()
                            .build("/video/charge").withString("scenario", "4")
                            .navigation()
                        ToastUtils.show(
                            UIUtil.getString(
                                R.string.common_consume_recharge_toast
                            )
                        )
                    }
                    false
                }
            }
        }

        /**
         * 没有余额直接发送失败
         */
        fun noBalanceFailed(message: Message) {
            // The failed message plus everything still pending are all marked FAILED, so one
            // refused balance check fails the whole backlog.
            val messageList: MutableList<Message> = arrayListOf(message)
            messageList.addAll(pendingMessages)
            messageList.forEach {
                // The status is set on the object and persisted through setMessageSentStatus; the
                // outcomes are only logged.
                it.setSentStatus(Message.SentStatus.FAILED)
                RongIM.getInstance().setMessageSentStatus(
                    it,
                    object : RongIMClient.ResultCallback<Boolean>() {
                        override fun onSuccess(result: Boolean?) {
                            TSLog.e("noBalanceFailed setMessageSentStatus ${it.messageId} result=$result")
                        }

                        override fun onError(errorCode: RongIMClient.ErrorCode) {
                            TSLog.e("noBalanceFailed setMessageSentStatus ${it.messageId} error=${errorCode.code}")
                        }
                    }
                )
            }
            // Posts the whole failed list so that observers of this channel can update those
            // messages.
            LiveDataBus.get().with("liveDataBusMessageStatusChange")
                .postValue(messageList)
            if (message.content is ImageMessage) {
                SensorUtils.sensorsDataSendPhoto(
                    false,
                    "钻石不足",
                    message.targetId
                )
            }
            // Analytics is recorded for the triggering message only, not for the dropped pending
            // ones.
            SensorUtils.sensorsSendMsg(
                getMessageType(message.content),
                message.targetId,
                4,
                message.uId,
                getMessageDesc(message.content),
                getRelationId(message.senderUserId, message.targetId),
                "钻石不足",
                sendTime
            )
            // Clears the backlog and goes idle without polling, so the next execute starts a fresh
            // chain.
            pendingMessages.clear()
            executingMessage = null
        }

        /**
         * 失败插入聊天,并执行下一条发送
         */
        fun sendFailed(message: Message, error: String) {
            // Marks one message FAILED on the object and in storage, notifies observers, and
            // records analytics with the error text. It then polls so that later messages still go
            // out.
            message.setSentStatus(Message.SentStatus.FAILED)
            RongIM.getInstance().setMessageSentStatus(
                message,
                object : RongIMClient.ResultCallback<Boolean>() {
                    override fun onSuccess(result: Boolean?) {
                        TSLog.e("sendFailed setMessageSentStatus ${message.messageId} result=$result")
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode) {
                        TSLog.e("sendFailed setMessageSentStatus ${message.messageId} error=${errorCode.code}")
                    }
                }
            )
            // Posted as a one-element list so it matches the list type that noBalanceFailed posts
            // on the same channel.
            val messageList: MutableList<Message> = arrayListOf(message)
            LiveDataBus.get().with("liveDataBusMessageStatusChange")
                .postValue(messageList)
            SensorUtils.sensorsSendMsg(
                getMessageType(message.content),
                message.targetId,
                4,
                message.uId,
                getMessageDesc(message.content),
                getRelationId(message.senderUserId, message.targetId),
                error,
                sendTime
            )
            // Must stay last, because polling hands the next message to the pool.
            polling()
        }

        /**
         * 发送黑名单失败消息
         */
        fun insertBlackSendFailMsg(targetId: String, blockType: String, sendTime: Long) {
            // Picks the tip by blockType and by account gender ("1" versus anything else); an
            // unknown blockType gives empty tips. The sendTime parameter shadows the manager's
            // field.
            TSLog.e("insertSendFailMsg targetId=$targetId  sendTime=$sendTime")
            val tips = when (blockType) {
                "1" -> {
                    when (AccountManager.instances.getGender()) {
                        "1" -> UIUtil.getString(R.string.main_block_send_one_female)

                        else -> UIUtil.getString(R.string.main_block_send_one_male)
                    }
                }

                "2" -> {
                    when (AccountManager.instances.getGender()) {
                        "1" -> UIUtil.getString(R.string.main_block_send_two_female)
                        else -> UIUtil.getString(R.string.main_block_send_two_male)
                    }
                }

                else -> {
                    ""
                }
            }

            // Inserted locally as an already SENT notification carrying the caller's timestamp, so
            // it appears in the chat without a server send.
            val messageContent = InformationNotificationMessage.obtain(tips)
            RongIM.getInstance().insertOutgoingMessage(
                Conversation.ConversationType.PRIVATE,
                targetId,
                Message.SentStatus.SENT,
                messageContent,
                sendTime,
                object : RongIMClient.ResultCallback<Message>() {
                    override fun onSuccess(message: Message?) {
                        TSLog.e("insertBlackSendFailMsg success")
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode) {
                        TSLog.e("insertBlackSendFailMsg error=${errorCode.code}")
                    }
                }
            )
        }

        /**
         * 发送封号失败消息
         */
        fun insertBanSendFailedMsg(targetId: String, tipContent: String?, sendTime: Long) {
            // Null or empty tip text inserts nothing.
            if (tipContent.isNullOrEmpty()) {
                return
            }
            val messageContent = InformationNotificationMessage.obtain(tipContent)
            RongIM.getInstance().insertOutgoingMessage(
                Conversation.ConversationType.PRIVATE,
                targetId,
                Message.SentStatus.SENT,
                messageContent,
                sendTime,
                object : RongIMClient.ResultCallback<Message>() {
                    override fun onSuccess(message: Message?) {
                        TSLog.e("insertBanSendFailedMsg success")
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode) {
                        TSLog.e("insertBanSendFailedMsg error=${errorCode.code}")
                    }
                }
            )
        }

        /**
         * 通知消费成功
         */
        fun noticeConsumeSuccess(targetId: String) {
            // Posts targetId only when the chat screen is showing.
            if (currentPageIsChat()) {
                LiveDataBus.get().with("liveDataBusConsumeSuccess").postValue(targetId)
            }
        }

        /**
         * 消息发送成功后需要统计的字段
         */
        fun messageSendSuccess(message: Message) {
            // Runs after the SDK reports success: records analytics, then bills or replies
            // according to gender, then runs the reply check. The callers call polling only after
            // this returns.
            val type = getMessageType(message.content)
            var consumeType = getConsumeType(message)
            var messageDesc = getMessageDesc(message.content)
            val targetId = message.targetId
            var uId = message.uId
            SensorUtils.sensorsSendMsg(
                type,
                targetId,
                1,
                uId,
                messageDesc,
                getRelationId(message.senderUserId, targetId),
                "",
                sendTime
            )
            // uId is swapped for the gift id only after the analytics call. The billing calls
            // below therefore receive the gift id, while analytics got the message uId.
            if (message.content is CustomGiftMessage) {
                uId = (message.content as CustomGiftMessage).id
            }
            // Accounts whose gender is not "2" are billed through consume; for "2", only
            // non-comment messages call imReply. Either way, noticeConsumeSuccess fires when the
            // request succeeds.
            if ("2" != AccountManager.instances.getGender()) {

                ApiManager.api.consume(
                    consumeType, uId, targetId, "", "4"
                ).transform().subscribeSuccess {
                    noticeConsumeSuccess(targetId)
                }
            } else if (!isCommentMsg(message)) {
                ApiManager.api.imReply(
                    uId,
                    consumeType,
                    targetId
                ).transform().subscribeSuccess {
                    noticeConsumeSuccess(targetId)
                }
            }

            // Comment and analysis messages, as defined by isCommentMsg, skip the reply check.
            if (!isCommentMsg(message)) {

                IMHelper.instance.checkMessageReplayMsg(
                    targetId,
                    message.messageId
                ) { result, info ->
                    TSLog.e("checkMessageReplayMsg type=$type targetId=$targetId uId=$uId result=$result info=$info")
                }
            }

        }

        fun messageSendError(message: Message, code: RongIMClient.ErrorCode) {
            // Logs the SDK error together with the message's timing fields before branching.
            TSLog.e("message send error: code=" + code.code + "  msg=" + code.msg + "  sentTime=" + message.sentTime + "  receivedTime=" + message.receivedTime + "  readTime=" + message.readTime)
            val type = getMessageType(message.content)
            val messageDesc = getMessageDesc(message.content)
            val targetId = message.targetId
            val uId = message.uId
            // Codes 405 and 20106 first make a server request and fail the message (which also
            // advances the queue) only once that request finishes. Every other code fails the
            // message at once, with the code as the error text.
            when (code.code) {
                405 -> {//黑名单（一）
                    // sendFailed, and with it polling, runs once this request succeeds or fails.
                    ApiManager.api.getSetBlackBean(message.targetId).transform().subscribeCallback({
                        sendFailed(message, "405")
                    }, {
                        sendFailed(message, "405")
                    })
                    // Logged right away, not after the request completes.
                    SensorUtils.sensorsSendMsg(
                        type,
                        targetId,
                        2,
                        uId,
                        messageDesc,
                        getRelationId(message.senderUserId, targetId),
                        "",
                        sendTime
                    )
                }

                // Same pattern: sendFailed waits for getBanUser to finish, while analytics is
                // logged at once.
                20106 -> {
                    //封号
                    ApiManager.api.getBanUser("1").transform().subscribeCallback({
                        sendFailed(message, "20106")
                    }, {
                        sendFailed(message, "20106")
                    })
                    SensorUtils.sensorsSendMsg(
                        type,
                        message.targetId,
                        3,
                        uId,
                        messageDesc,
                        getRelationId(message.senderUserId, targetId),
                        "",
                        sendTime
                    )


                }

                else -> {
                    this.sendFailed(message, code.code.toString())
                }
            }
        }

        /**
         * 消息审核
         */
        internal fun msgReview(reviewMsg: Message) {
            // Only girlSendMessagePre calls this, and only for TextMessage content, which is what
            // makes the cast hold.
            val textMessage: TextMessage = reviewMsg.content as TextMessage
            val msgContent = textMessage.content
            ApiManager.api.imReview(msgContent, reviewMsg.targetId, "1").transform()
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    // The review's answer decides: a blocked text is replaced by a tip, others are sent.
                    override fun onNext(t: Any) {
                        TSLog.e(TAG, "msgReview passed: $msgContent")
                        ReviewResultObserver(reviewMsg, msgContent, this@SendImMsgManager, this@UploadController).onSuccess(t as ImReviewData)
                    }

                    // Review errors fail the message with the throwable's text (or empty text) and
                    // advance the queue.
                    override fun onError(e: Throwable) {
                        sendFailed(reviewMsg, e.message ?: "")
                    }

                    override fun onComplete() {
                    }
                })
        }

        /**
         * 真正发送消息
         */
        internal fun rSendMessage(msg: Message) {
            // Last step of the queue: stamps sendTime, calls the SDK, and wires every callback to
            // advance the queue.
            TSLog.e("SendImMsg: rSendMessage ${msg.content}")
            if (msg.content is ImageMessage) {
                val msgS = msg.content as ImageMessage
                val localUri = msgS.localUri
                val thumUrl = msgS.thumUri
                TSLog.e("SendImMsg: image is url ${localUri} " + " image thumUri is ${thumUrl}")
            }

            //平台计时器发送文字/图片/语音/视频
            sendTime = System.currentTimeMillis()
            TSLog.e("================11111")

            // Media types go through sendMediaMessage so that the SDK uploads the file first.
            if (msg.content is ImageMessage || msg.content is SightMessage || msg.content is HQVoiceMessage || msg.content is VoiceMessage) {
                RongIM.getInstance()
                    .sendMediaMessage(msg, null, null, object : IRongCallback.ISendMediaMessageCallback {
                        override fun onProgress(message: Message, progress: Int) {
                        }

                        override fun onCanceled(message: Message) {
                            // A cancel has no failure handling; it only advances the queue.
                            polling()
                        }

                        override fun onAttached(message: Message) {
                        }

                        override fun onSuccess(message: Message) {
                            // On success, the message must be recorded and billed before polling
                            // hands over to the next one.
                            messageSendSuccess(message)
                            polling()
                        }

                        override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                            // messageSendError ends in sendFailed, which polls, so there is no
                            // polling here.
                            messageSendError(message, errorCode)
                        }
                    })
            } else {
                TSLog.e("================2222")
                // Text push content normally passes through UIUtil.replaceChar, but a JSON extra
                // whose msgIntercept is "2" keeps the text as typed. A missing, null or non-JSON
                // extra leaves msgIntercept empty, so replaceChar applies. Example: extra
                // {"msgIntercept":"2"} sends the raw text.
                val content = if (msg.content is TextMessage) {
                    var msgIntercept = ""
                    try {
                        val jsonObject = msg.content?.extra?.let { JSONObject(it) }
                        msgIntercept = jsonObject?.optString("msgIntercept") ?: ""
                    } catch (e: Exception) {
                    }
                    (msg.content as TextMessage).content.let {
                        if (msgIntercept == "2") {
                            it
                        } else {
                            UIUtil.replaceChar(it)

                        }
                    }
                } else if (msg.content is ReferenceMessage) {
                    // Reference replies always get replaceChar on their edit text; other types
                    // pass null.
                    UIUtil.replaceChar((msg.content as ReferenceMessage).editSendText)
                } else {
                    null
                }
                RongIM.getInstance()
                    .sendMessage(
                        msg,
                        content,
                        null,
                        object : IRongCallback.ISendMessageCallback {
                            override fun onAttached(message: Message) {
                            }

                            override fun onSuccess(message: Message) {
                                // Same success order as the media path: record and bill first,
                                // then poll.
                                TSLog.e(TAG, "message sent ${message.messageId}")
                                messageSendSuccess(message)
                                polling()
                            }

                            override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                                messageSendError(message, errorCode)
                            }
                        }
                    )
            }

        }

        /**
         * 女性发送消息预处理
         */
        private fun girlSendMessagePre(message: Message) {
            // Plain text goes through server review first; comment or analysis text, media and
            // other types are sent directly.
            if (message.content is TextMessage && !isCommentMsg(message)) {
                msgReview(message)
            } else {
                rSendMessage(message)
                if (message.content is HQVoiceMessage || message.content is VoiceMessage) {
                    val targetId = message.targetId
                    // For voice, this analytics event is logged after rSendMessage has already
                    // started the SDK call.
                    SensorUtils.sensorsStartVoiceSendMsg(
                        targetId,
                        "",
                        "准备调用sdk发送消息",
                        getRelationId(
                            message.senderUserId,
                            message.targetId
                        )
                    )
                }
            }
        }

        /**
         * 男性发送消息预处理
         */
        private fun boySendMessagePre(message: Message) {
            // Builds the getToCheck request by type: consume_type and to_uid, plus gift_id for
            // gifts. Content that is neither common, voice, image nor gift, such as a
            // CommentMessage, sends an empty map.
            val hashMap = hashMapOf<String, Any>()
            if (isCommonMsg(message)) {
                hashMap["consume_type"] = ConsumeType.IM_CONSUME.value
                hashMap["to_uid"] = message.targetId
            } else if (isVoiceMsg(message)) {
                hashMap["consume_type"] = ConsumeType.VOICE_CONSUME.value
                hashMap["to_uid"] = message.targetId
            } else if (isImageMsg(message)) {
                hashMap["consume_type"] = ConsumeType.IMAGE_CONSUME.value
                hashMap["to_uid"] = message.targetId
            } else {
                if (message.content is CustomGiftMessage) {
                    hashMap["consume_type"] = ConsumeType.DIAMOND_CONSUME.value
                    hashMap["gift_id"] = (message.content as CustomGiftMessage).id
                    hashMap["to_uid"] = message.targetId
                }
            }
            ApiManager.chargeService.getToCheck(hashMap).transform()
                .subscribe(object : Observer<CheckBean> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: CheckBean) {
                        // An allowed check sends the message; a refused one fails this message and
                        // the whole backlog through noBalanceFailed.
                        if (checkResult(t)) {
                            rSendMessage(message)
                        } else {
                            noBalanceFailed(message)
                        }
                    }

                    override fun onError(e: Throwable) {
                        TSLog.e(TAG, "getToCheck error: ${e.message}")
                        // Request errors fail only this message and advance the queue.
                        sendFailed(message, e.message ?: "")
                    }

                    override fun onComplete() {
                    }
                })
        }


        /**
         * Runs on a pool thread for the message chosen by execute or polling. It only starts the
         * asynchronous chain; the queue advances later from SDK or request callbacks.
         */
        override fun run() {

            TSLog.e(
                "延迟发送消息：targetId=" + executingMessage?.targetId + "    msg=" + executingMessage?.content.toString()
            )
            executingMessage?.let {
                // Accounts with gender "2" skip the balance check unless the content is a gift;
                // all other accounts, and all gifts, go through it.
                if ("2" == AccountManager.instances.getGender()
                    && executingMessage?.content !is CustomGiftMessage
                ) {
                    girlSendMessagePre(it)
                } else {
                    boySendMessagePre(it)
                }
            }
        }
    }

    //发送消息队列
    internal var uploadController = UploadController()


    private fun getExecutorService(): ExecutorService {
        // Core size 1, at most 10 threads, a 600-second keep-alive for the extra threads, and a
        // SynchronousQueue that holds no tasks. A submit made while run still occupies the core
        // thread therefore starts an extra thread.
        return ThreadPoolExecutor(
            1, 10, 600, TimeUnit.SECONDS, SynchronousQueue(), threadFactory()
        )
    }

    private fun threadFactory(): ThreadFactory {
        return ThreadFactory {
            // Threads are named and non-daemon; the name makes them easy to spot in thread dumps.
            val thread = Thread(it, "Rong SendMsgManager"); thread.isDaemon = false; thread
        }
    }

}
