/*
 * Adapts the RongCloud IM SDK (RongIM, RongIMClient and RongCoreClient) to the app's ICommon
 * interface. init must run first. It configures push, starts the SDK, registers the app's custom
 * message classes and their conversation item providers, and installs the click, notification and
 * push handlers. After imConnectWithToken reports success, each send method wraps its content in a
 * PRIVATE-conversation Message and passes it to the SDK with a dedicated callback object that
 * reports back through the caller's MessageSendSuccessCallback. The check methods read up to
 * twenty local or remote history messages and reduce them to a Boolean for the caller, and some
 * fall back from local to remote history when local is empty. Several report methods address a
 * fixed "admin" target instead of a user.
 */
package com.jalrivio.lib.im.ry

import android.app.Application
import android.content.Context
import android.net.Uri

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.StringUtils
import com.jalrivio.lib.im.iface.ConnectStatus
import com.jalrivio.lib.im.iface.ICommon
import com.jalrivio.lib.im.iface.IMConnectStatusChangeListener
import com.jalrivio.lib.im.iface.LogoutCallback
import com.jalrivio.lib.im.iface.MessageSendSuccessCallback
import com.jalrivio.lib.im.iface.UnReadCallback
import com.jalrivio.lib.im.ry.message.AgreeCMDMessage
import com.jalrivio.lib.im.ry.message.SocialAccountMessage
import com.jalrivio.lib.im.ry.message.TranslateTopMessage
import com.jalrivio.lib.im.ry.message.VideoCoinMessage
import com.jalrivio.lib.im.ry.message.ApplyPlatFromMessage
import com.jalrivio.lib.im.ry.message.ApplyPlatFromMsgProvider
import com.jalrivio.lib.im.ry.message.AudioCallMessage
import com.jalrivio.lib.im.ry.message.AudioCallProvider
import com.jalrivio.lib.im.ry.message.AutoTranslateActionMessage
import com.jalrivio.lib.im.ry.message.BlockCustomGiftMessage
import com.jalrivio.lib.im.ry.message.BlockCustomGiftMsgProvider
import com.jalrivio.lib.im.ry.message.BlockImageMessage
import com.jalrivio.lib.im.ry.message.BlockImageMessageItemProvider
import com.jalrivio.lib.im.ry.message.BlockSightMessage
import com.jalrivio.lib.im.ry.message.BlockSightMessageItemProvider
import com.jalrivio.lib.im.ry.message.BlockTextMessage
import com.jalrivio.lib.im.ry.message.BlockTextMessageItemProvider
import com.jalrivio.lib.im.ry.message.BlockVoiceMessage
import com.jalrivio.lib.im.ry.message.BlockVoiceMessageItemProvider
import com.jalrivio.lib.im.ry.message.CMDReferenceMessageItemProvider
import com.jalrivio.lib.im.ry.message.CMDTextMessageItemProvider
import com.jalrivio.lib.im.ry.message.CMDTranslateMessage
import com.jalrivio.lib.im.ry.message.CloseCMDMessage
import com.jalrivio.lib.im.ry.message.CommenCMDMessage
import com.jalrivio.lib.im.ry.message.CommentAudioMessage
import com.jalrivio.lib.im.ry.message.CommentMessage
import com.jalrivio.lib.im.ry.message.CommentMessageProvider
import com.jalrivio.lib.im.ry.message.CommentShowMessage
import com.jalrivio.lib.im.ry.message.CommentShowMsgProvider
import com.jalrivio.lib.im.ry.message.ConsumeMessage
import com.jalrivio.lib.im.ry.message.CustomAntiFraudMessage
import com.jalrivio.lib.im.ry.message.CustomAntiFraudMessageProvider
import com.jalrivio.lib.im.ry.message.CustomAwardTipMessage
import com.jalrivio.lib.im.ry.message.CustomAwardTipMessageProvider
import com.jalrivio.lib.im.ry.message.CustomCMDMessage
import com.jalrivio.lib.im.ry.message.CustomExitMessage
import com.jalrivio.lib.im.ry.message.CustomGiftMessage
import com.jalrivio.lib.im.ry.message.CustomGiftMsgProvider
import com.jalrivio.lib.im.ry.message.CustomLevelMessage
import com.jalrivio.lib.im.ry.message.CustomLocalVoiceMessage
import com.jalrivio.lib.im.ry.message.CustomLocalVoiceProvicer
import com.jalrivio.lib.im.ry.message.CustomQbtMessage
import com.jalrivio.lib.im.ry.message.CustomQbtMessageProvider
import com.jalrivio.lib.im.ry.message.CustomQuickTextMessage
import com.jalrivio.lib.im.ry.message.CustomQuickTextMessageProvider
import com.jalrivio.lib.im.ry.message.CustomReplyTipMessage
import com.jalrivio.lib.im.ry.message.CustomReplyTipMessageProvider
import com.jalrivio.lib.im.ry.message.CustomSayHiMessage
import com.jalrivio.lib.im.ry.message.CustomSayHiProvider
import com.jalrivio.lib.im.ry.message.CustomSayHiVoiceMessage
import com.jalrivio.lib.im.ry.message.CustomSayHiVoiceProvider
import com.jalrivio.lib.im.ry.message.CustomSystemNoticeAnchorMessage
import com.jalrivio.lib.im.ry.message.CustomSystemNoticeAnchorProvider
import com.jalrivio.lib.im.ry.message.CustomSystemNoticeMessage
import com.jalrivio.lib.im.ry.message.CustomSystemNoticeProvider
import com.jalrivio.lib.im.ry.message.CustomTempMessage
import com.jalrivio.lib.im.ry.message.EndVideoCallMessage
import com.jalrivio.lib.im.ry.message.GroupVoiceCMDMessage
import com.jalrivio.lib.im.ry.message.HangUpCMDMessage
import com.jalrivio.lib.im.ry.message.HangUpOldCMDMessage
import com.jalrivio.lib.im.ry.message.IMTipMessage
import com.jalrivio.lib.im.ry.message.IMTipProvider
import com.jalrivio.lib.im.ry.message.IllegalTipMessage
import com.jalrivio.lib.im.ry.message.IllegalTipProvider
import com.jalrivio.lib.im.ry.message.InitiateEventCMDMessage
import com.jalrivio.lib.im.ry.message.LeaveRoomCMDMessage
import com.jalrivio.lib.im.ry.message.LocalInsertMessage
import com.jalrivio.lib.im.ry.message.LocalTimeOutMessage
import com.jalrivio.lib.im.ry.message.OneTranslateActionMessage
import com.jalrivio.lib.im.ry.message.ReceivePlatFromMsgProvide
import com.jalrivio.lib.im.ry.message.ReceivePlayFromMessage
import com.jalrivio.lib.im.ry.message.SexTipMessage
import com.jalrivio.lib.im.ry.message.SexTipProvider
import com.jalrivio.lib.im.ry.message.SummarizeMessage
import com.jalrivio.lib.im.ry.message.SummarizeProvider
import com.jalrivio.lib.im.ry.message.TransLateMessage
import com.jalrivio.lib.im.ry.message.TransLateProvider
import com.jalrivio.lib.im.ry.message.UserNerInfoMessage
import com.jalrivio.lib.im.ry.message.VideoCallMessage
import com.jalrivio.lib.im.ry.message.VideoCallProvider
import com.jalrivio.lib.im.ry.message.VideoEndMessage
import com.zallevio.lib.im.ry.message.CommentAudioProvider
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils

import io.rong.common.rlog.RLog
import io.rong.imkit.RongIM
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.feature.reference.ReferenceMessageItemProvider
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider
import io.rong.imlib.RongCoreClient
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.InitOption
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo
import io.rong.message.ImageMessage
import io.rong.message.SightMessage
import io.rong.message.TextMessage
import io.rong.push.RongPushClient
import io.rong.push.pushconfig.PushConfig

import java.util.ArrayList

import kotlin.math.max

/**
 * 融云IM实现
 */
class RongYunIM : ICommon {
    /**
     * Performs the whole SDK setup in a fixed order: push config, then SDK init, then message-type
     * registration, then providers and handlers. It returns true unconditionally, so a caller
     * cannot tell from the result whether any step failed, and the other methods in this class
     * assume it has already run.
     */
    override fun init(application: Application, appKey: String): Boolean {
        // 初始化IMKIT SDK
        val builder = PushConfig.Builder().enableFCM(true)
        // The push configuration, with FCM enabled, is installed before RongIM.init is called
        // below, so it is already in place when the SDK is started.
        RongPushClient.setPushConfig(builder.build())
        RongCoreClient.getInstance().enableSingleProcess(true)
        // InitOption pins the SDK to the SG_B area code, so the connection uses that regional
        // service rather than the SDK default.
        RongIM.init(
            application,
            appKey,
            InitOption.Builder().setAreaCode(InitOption.AreaCode.SG_B).build()
        )
        // Lets sender user info travel with outgoing messages, which is what gives meaning to the
        // UserInfo that the WithInfo send methods attach to their content.
        RongIM.getInstance().setMessageAttachedUserInfo(true)
        //最大语音时长限制，单位为秒
        RongIM.getInstance().setMaxVoiceDuration(1 * 20)
        RLog.setLogLevel(0)
        // Turns off the core client's duplicate-message check, so any de-duplication of received
        // messages is not done by the SDK at this point.
        RongCoreClient.getInstance().setCheckDuplicateMessage(false)
        // Every custom content class the app sends or receives is listed here, after RongIM.init.
        // That includes local-only types such as LocalTimeOutMessage and the command types that
        // have no view provider. A class left out of this list is unknown to the SDK's message
        // decoding.
        RongIMClient.registerMessageType(
            listOf<Class<out MessageContent?>>(
                CustomLevelMessage::class.java,
                CustomSayHiMessage::class.java,
                CustomSayHiVoiceMessage::class.java,
                CustomTempMessage::class.java,
                CustomCMDMessage::class.java,
                CustomGiftMessage::class.java,
                CustomExitMessage::class.java,
                HangUpCMDMessage::class.java,
                CloseCMDMessage::class.java,
                LocalTimeOutMessage::class.java,
                HangUpOldCMDMessage::class.java,
                CommenCMDMessage::class.java,
                CustomQbtMessage::class.java,
                CustomSystemNoticeMessage::class.java,
                CustomReplyTipMessage::class.java,
                CustomAwardTipMessage::class.java,
                VideoCallMessage::class.java,
                IMTipMessage::class.java,
                BlockImageMessage::class.java,
                BlockTextMessage::class.java,
                BlockVoiceMessage::class.java,
                BlockSightMessage::class.java,
                CustomSystemNoticeAnchorMessage::class.java,
                BlockCustomGiftMessage::class.java,
                ApplyPlatFromMessage::class.java,
                SexTipMessage::class.java,
                IllegalTipMessage::class.java,
                ReceivePlayFromMessage::class.java,
                LocalInsertMessage::class.java,
                CustomLocalVoiceMessage::class.java,
                ConsumeMessage::class.java,
                EndVideoCallMessage::class.java,
                VideoEndMessage::class.java,
                CommentShowMessage::class.java,
                CommentMessage::class.java,
                CommentAudioMessage::class.java,
                CustomQuickTextMessage::class.java,
                AudioCallMessage::class.java,
                CustomAntiFraudMessage::class.java,
                GroupVoiceCMDMessage::class.java,
                LeaveRoomCMDMessage::class.java,
                InitiateEventCMDMessage::class.java,
                AgreeCMDMessage::class.java,
                SummarizeMessage::class.java,
                TransLateMessage::class.java,
                AutoTranslateActionMessage::class.java,
                CMDTranslateMessage::class.java,
                OneTranslateActionMessage::class.java,
                UserNerInfoMessage::class.java,
                VideoCoinMessage::class.java,
                TranslateTopMessage::class.java,
                SocialAccountMessage::class.java
            )
        )
        // Each provider renders one of the custom content classes registered above inside the
        // conversation screen. A registered class with no provider here, such as the CMD and
        // translate-action types, gets no bubble of its own.
        RongConfigCenter.conversationConfig().addMessageProvider(CustomGiftMsgProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(CustomSayHiProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(CustomSayHiVoiceProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(VideoCallProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(CustomQbtMessageProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(IMTipProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(CustomSystemNoticeProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(CustomReplyTipMessageProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(BlockImageMessageItemProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(BlockTextMessageItemProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(BlockVoiceMessageItemProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(BlockSightMessageItemProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(BlockCustomGiftMsgProvider())
        RongConfigCenter.conversationConfig()
            .addMessageProvider(CustomSystemNoticeAnchorProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(CustomAwardTipMessageProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(ApplyPlatFromMsgProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(ReceivePlatFromMsgProvide())
        RongConfigCenter.conversationConfig().addMessageProvider(CustomLocalVoiceProvicer())
        RongConfigCenter.conversationConfig().addMessageProvider(SexTipProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(IllegalTipProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(CommentShowMsgProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(CommentMessageProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(CommentAudioProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(CustomQuickTextMessageProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(AudioCallProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(CustomAntiFraudMessageProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(SummarizeProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(TransLateProvider())
        // These calls replace, rather than add to, the SDK's built-in renderers for plain text and
        // for quoted (reference) messages. As a result, every TextMessage and every reference
        // message in a conversation is drawn by the CMD variants.
        RongConfigCenter.conversationConfig().replaceMessageProvider(
            TextMessageItemProvider::class.java,
            CMDTextMessageItemProvider()
        )
        RongConfigCenter.conversationConfig().replaceMessageProvider(
            ReferenceMessageItemProvider::class.java,
            CMDReferenceMessageItemProvider()
        )
        RongConfigCenter.conversationConfig().setShowMoreClickAction(false)
        // Clicks inside conversations go to ConversationClickHandler. The notification interceptor
        // is built with the Application, so it has an app-wide context that outlives any single
        // Activity.
        RongConfigCenter.conversationConfig()
            .setConversationClickListener(ConversationClickHandler())
        RongConfigCenter.notificationConfig()
            .setInterceptor(NotificationInterceptorHandler(application))
        //注册推送监听
        RongPushClient.setPushEventListener(PushEventHandler())
        return true
    }

    /**
     * The callback receives true from onSuccess and false from onError. onDatabaseOpened only logs
     * and does not touch the callback, so the caller learns the connection outcome from the first
     * two methods alone.
     */
    override fun imConnectWithToken(uid: String, token: String, callback: (Boolean) -> Unit) {
        RLog.e("RYIM", "imConnectWithToken")
        RongIMClient.connect(token, object : RongIMClient.ConnectCallback() {
            override fun onSuccess(s: String) {
                RLog.e("RYIM", "Succcess==$s")
                callback(true)
            }

            override fun onError(errorCode: RongIMClient.ConnectionErrorCode) {
                RLog.e("RYIM", "Error==$errorCode")
                callback(false)
            }

            override fun onDatabaseOpened(databaseOpenStatus: RongIMClient.DatabaseOpenStatus) {
                RLog.e("RYIM", "Opened==$databaseOpenStatus")
            }
        })
    }

    override fun imConnectWithPwd(uid: String, pwd: String) {
        TODO("Not yet implemented")
    }

    override fun addConnectStatusListener(listener: IMConnectStatusChangeListener) {
        // Only four SDK states are translated to ConnectStatus. Every other status falls into the
        // empty else branch and is never forwarded, so the listener hears nothing about
        // intermediate or transient states.
        RongIM.setConnectionStatusListener { connectionStatus ->
            when (connectionStatus) {
                RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT ->
                    listener.onChange(ConnectStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)
                RongIMClient.ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED ->
                    listener.onChange(ConnectStatus.CONN_USER_BLOCKED)
                RongIMClient.ConnectionStatusListener.ConnectionStatus.SIGN_OUT ->
                    listener.onChange(ConnectStatus.SIGN_OUT)
                RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED ->
                    listener.onChange(ConnectStatus.CONNECTED)
                else -> {}
            }
        }
    }

    /**
     * Sends plain text to a private conversation with null push content and push data. An empty
     * body returns before anything is built, and in that case the callback is never invoked.
     */
    override fun sendMessage(
        body: String,
        to: String,
        type: String,
        extra: String,
        callback: MessageSendSuccessCallback
    ) {
        if (body.isEmpty()) return
        val messageContent = TextMessage.obtain(body)
        messageContent.extra = extra
        val message = Message.obtain(to, Conversation.ConversationType.PRIVATE, messageContent)
        RongIM.getInstance()
            .sendMessage(message, null, null, SendMessageCallback(callback))
    }

    override fun sendMessageWithInfo(
        body: String,
        to: String,
        type: String,
        nickname: String?,
        avatar: String?,
        extra: String,
        callback: MessageSendSuccessCallback
    ) {
        // Same guard as sendMessage: an empty body sends nothing and leaves the callback uncalled.
        if (body.isEmpty()) return
        val messageContent = TextMessage.obtain(body)
        // UserInfo is attached only when both nickname and avatar are non-null and non-empty. For
        // example, a nickname with a null avatar sends the text with no UserInfo. The UserInfo id
        // is the recipient id `to`, and the avatar string is parsed into a Uri.
        if (!nickname.isNullOrEmpty() && !avatar.isNullOrEmpty()) {
            val userInfo = UserInfo(to, nickname, Uri.parse(avatar))
            messageContent.userInfo = userInfo
        }
        messageContent.extra = extra
        val message = Message.obtain(to, Conversation.ConversationType.PRIVATE, messageContent)
        RongIM.getInstance()
            .sendMessage(message, null, null, SendMessageWithInfoCallback(callback))
    }

    /**
     * giftId is not stored in the message content. It reaches only the callback, together with the
     * built Message, so the gift-send callback can relate the sent message to the gift.
     */
    override fun sendCustomGiftMessage(
        giftId: String,
        targetId: String,
        content: String,
        extra: String,
        callback: MessageSendSuccessCallback
    ) {
        val messageContent = CustomGiftMessage.obtain()
        messageContent.content = content
        messageContent.extra = extra
        val message = Message.obtain(
            targetId,
            Conversation.ConversationType.PRIVATE, messageContent
        )
        // The same fixed text is passed as both push content and push data, so a recipient's push
        // notification does not depend on the gift content or on extra.
        RongIM.getInstance().sendMessage(
            message, "收到一份礼物", "收到一份礼物",
            SendCustomGiftMessageCallback(callback, message, giftId)
        )
    }

    override fun sendCustomGiftMessageWithInfo(
        giftId: String,
        targetId: String,
        content: String,
        nickname: String?,
        avatar: String?,
        extra: String,
        callback: MessageSendSuccessCallback
    ) {
        val messageContent = CustomGiftMessage.obtain()
        // As with text, the recipient's id, nickname and avatar become UserInfo only when both
        // display fields are present.
        if (!nickname.isNullOrEmpty() && !avatar.isNullOrEmpty()) {
            val userInfo = UserInfo(targetId, nickname, Uri.parse(avatar))
            messageContent.userInfo = userInfo
        }
        messageContent.content = content
        messageContent.extra = extra
        val message = Message.obtain(
            targetId,
            Conversation.ConversationType.PRIVATE, messageContent
        )
        RongIM.getInstance().sendMessage(
            message, "收到一份礼物", "收到一份礼物",
            SendCustomGiftMessageWithInfoCallback(callback, message, giftId)
        )
    }

    override fun sendImageMessage(
        localUri: Uri,
        targetId: String,
        isFull: Boolean,
        extra: String,
        callback: MessageSendSuccessCallback
    ) {
        // The local Uri is passed as both the thumbnail and the local source, and isFull selects
        // whether the full-size image is sent.
        val messageContent = ImageMessage.obtain(localUri, localUri, isFull)
        messageContent.extra = extra
        val message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, messageContent)
        // Expansion has to be enabled on the Message before setExpansion, or the key-value map
        // cannot be carried. Every image therefore starts out with "unlocked" set to "false", and
        // that value can later be changed through the message's expansion.
        message.setCanIncludeExpansion(true)
        val expansionDic: HashMap<String, String> = HashMap()
        expansionDic["unlocked"] = "false"
        message.setExpansion(expansionDic)
        // Images go through sendMediaMessage rather than sendMessage, so the SDK handles the file
        // upload before the message itself is sent.
        RongIM.getInstance().sendMediaMessage(
            message, null, null,
            SendImageMessageCallback(callback)
        )
    }

    override fun sendImageMessageWithInfo(
        localUri: Uri,
        targetId: String,
        isFull: Boolean,
        nickname: String?,
        avatar: String?,
        extra: String,
        callback: MessageSendSuccessCallback
    ) {
        val messageContent = ImageMessage.obtain(localUri, localUri, isFull)
        if (!nickname.isNullOrEmpty() && !avatar.isNullOrEmpty()) {
            val userInfo = UserInfo(targetId, nickname, Uri.parse(avatar))
            messageContent.userInfo = userInfo
        }
        messageContent.extra = extra
        val message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, messageContent)
        // Mirrors sendImageMessage: the same expansion flag, with UserInfo added only when both
        // nickname and avatar are present.
        message.setCanIncludeExpansion(true)
        val expansionDic: HashMap<String, String> = HashMap()
        expansionDic["unlocked"] = "false"
        message.setExpansion(expansionDic)
        RongIM.getInstance().sendMediaMessage(
            message, null, null,
            SendImageMessageWithInfoCallback(callback)
        )
    }

    /**
     * Sends a CustomTempMessage, with extra attached, as an ordinary (non-media) message with no
     * push content.
     */
    override fun sendCustomTempMessage(
        content: String,
        targetId: String,
        extra: String,
        callback: MessageSendSuccessCallback
    ) {
        val messageContent = CustomTempMessage.obtain(content)
        messageContent.extra = extra
        val message = Message.obtain(
            targetId,
            Conversation.ConversationType.PRIVATE, messageContent
        )
        RongIM.getInstance().sendMessage(
            message, null, null,
            SendCustomTempMessageCallback(callback)
        )
    }

    override fun sendCustomTempMessageWithInfo(
        content: String,
        targetId: String,
        nickname: String?,
        avatar: String?,
        extra: String,
        callback: MessageSendSuccessCallback
    ) {
        val messageContent = CustomTempMessage.obtain(content)
        if (!nickname.isNullOrEmpty() && !avatar.isNullOrEmpty()) {
            val userInfo = UserInfo(targetId, nickname, Uri.parse(avatar))
            messageContent.userInfo = userInfo
        }
        messageContent.extra = extra
        val message = Message.obtain(
            targetId,
            Conversation.ConversationType.PRIVATE, messageContent
        )
        RongIM.getInstance().sendMessage(
            message, null, null,
            SendCustomTempMessageWithInfoCallback(callback)
        )
    }

    override fun sendVideoMessage(
        localUri: Uri,
        duration: Long,
        targetId: String,
        extra: String,
        callback: MessageSendSuccessCallback
    ) {
        // duration is narrowed with toInt, which keeps the low 32 bits of the Long. For example,
        // 15L becomes 15, while values beyond the Int range wrap around.
        val messageContent = SightMessage.obtain(localUri, duration.toInt())
        messageContent.extra = extra
        val message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, messageContent)
        // Short videos, like images, take the media path so the file is uploaded before the
        // message is delivered.
        RongIM.getInstance().sendMediaMessage(
            message, null, null,
            SendVideoMessageCallback(callback)
        )
    }

    override fun sendVideoMessageWithInfo(
        localUri: Uri,
        duration: Long,
        targetId: String,
        nickname: String?,
        avatar: String?,
        extra: String,
        callback: MessageSendSuccessCallback
    ) {
        // Same as sendVideoMessage, plus the conditional UserInfo that is built from the recipient
        // id when both display fields are present.
        val messageContent = SightMessage.obtain(localUri, duration.toInt())
        if (!nickname.isNullOrEmpty() && !avatar.isNullOrEmpty()) {
            val userInfo = UserInfo(targetId, nickname, Uri.parse(avatar))
            messageContent.userInfo = userInfo
        }
        messageContent.extra = extra
        val message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, messageContent)
        RongIM.getInstance().sendMediaMessage(
            message, null, null,
            SendVideoMessageWithInfoCallback(callback)
        )
    }

    override fun sendCommonCmdMessage(
        targetId: String,
        msg: CommenCMDMessage,
        callback: MessageSendSuccessCallback
    ) {
        // The caller builds the command content itself, and this method only addresses it to
        // targetId. The built Message is handed to the callback so the result can refer to it.
        val message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, msg)
        RongIM.getInstance()
            .sendMessage(message, null, null, SendCommonCmdMessageCallback(callback, message))
    }

    override fun registerMessageReceiveListener() {
        TODO("Not yet implemented")
    }


    /**
     * The unread total covers only PRIVATE, SYSTEM and GROUP conversations. Unread messages in any
     * other conversation type are not counted in the value UnreadCountCallback receives.
     */
    override fun getUnreadMessageCount(result: UnReadCallback) {
        RongIM.getInstance().getUnreadCount(
            arrayOf(
                Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.SYSTEM,
                Conversation.ConversationType.GROUP
            ), UnreadCountCallback(result)
        )
    }

    /**
     * success() is called right after logout() is issued, without waiting for any result. The
     * caller is therefore told the logout succeeded as soon as the request is made, and no failure
     * path exists.
     */
    override fun logout(callback: LogoutCallback) {
        RongIMClient.getInstance().logout()
        callback.success()
    }

    override fun checkMessageFromRemote(
        uid: String,
        typeName: String,
        callback: (Boolean, String) -> Unit
    ) {
        // Asks the server for up to 20 private-conversation messages with uid, starting from
        // record time 0. uid is also handed to RemoteMessageCallback so it can be echoed back
        // through the (Boolean, String) callback. typeName is not forwarded.
        RongIMClient.getInstance().getRemoteHistoryMessages(
            Conversation.ConversationType.PRIVATE,
            uid, 0, 20, RemoteMessageCallback(callback, uid)
        )
    }

    override fun checkHasMessageFromRemote(uid: String, callback: (Boolean) -> Unit) {
        // Uses the same remote query as checkMessageFromRemote, but RemoteHasMessageCallback
        // reduces it to a plain Boolean.
        RongIMClient.getInstance().getRemoteHistoryMessages(
            Conversation.ConversationType.PRIVATE,
            uid, 0, 20, RemoteHasMessageCallback(callback)
        )
    }

    override fun checkHasMessageFromLocal(uid: String, callback: (Boolean) -> Unit) {
        // Local counterpart of checkHasMessageFromRemote: it reads up to 20 messages from the
        // device's history for the private conversation with uid.
        RongIMClient.getInstance().getHistoryMessages(
            Conversation.ConversationType.PRIVATE,
            uid, 0, 20, LocalHasMessageCallback(callback)
        )
    }

    override fun getLastMessageFromLocal(uid: String, callback: (Message?) -> Unit) {
        // Unlike the other lookups, this one reads the SYSTEM conversation with uid and asks for
        // only 1 message, so the callback receives at most the latest system message.
        RongIMClient.getInstance().getLatestMessages(
            Conversation.ConversationType.SYSTEM,
            uid, 1, LastMessageCallback(callback)
        )
    }

    override fun sendTimeOutMessage(uid: String, userName: String, channelName: String) {
        // The local time-out message carries the channel name and user name, and is sent through
        // the normal send path to the private conversation with uid.
        val message = Message.obtain(
            uid,
            Conversation.ConversationType.PRIVATE,
            LocalTimeOutMessage.obtain(channelName, userName)
        )
        RongIM.getInstance().sendMessage(
            message, null, null,
            SendTimeOutMessageCallback()
        )
    }

    override fun sendVideoCallMessage(uid: String, type: String, content: String) {
        // type and content go straight into VideoCallMessage.obtain, and the result is sent as a
        // private message to uid with no push text.
        val message = Message.obtain(
            uid,
            Conversation.ConversationType.PRIVATE,
            VideoCallMessage.obtain(type, content)
        )
        RongIM.getInstance().sendMessage(
            message, null, null,
            SendVideoCallMessageCallback()
        )
    }

    override fun checkMessageFromLocalReceivSayHi(
        uid: String,
        typeName: String,
        callback: (Boolean, String) -> Unit
    ) {
        // Local history is read first, up to 20 messages. The result depends only on the first
        // element of that list, and the branches below decide it.
        RongIMClient.getInstance().getHistoryMessages(
            Conversation.ConversationType.PRIVATE,
            uid, 0, 20, object : RongIMClient.ResultCallback<MutableList<Message>>() {
                override fun onSuccess(p0: MutableList<Message>?) {
                    // A null or empty local list hands the decision to checkMessageFromRemote with
                    // the same uid, typeName and callback. The answer then comes from
                    // RemoteMessageCallback instead of from this method.
                    if (p0.isNullOrEmpty()) {
                        RLog.e("HISTORY", "local not have history")
                        checkMessageFromRemote(uid, typeName, callback)
                    } else {
                        val msg = p0.first()
                        // false is returned only when the first message was received, not sent,
                        // and is a CustomSayHiMessage. For example, a list headed by a received
                        // greeting gives (false, uid), while a list headed by a sent greeting or
                        // any other type gives (true, uid).
                        if (msg.messageDirection.equals(Message.MessageDirection.RECEIVE) && msg.content is CustomSayHiMessage) {
                            RLog.e("HISTORY", "local history last is sayhi")
                            callback(false, uid)
                        } else {
                            RLog.e("HISTORY", "local history 333333333333333333333")
                            RLog.e("HISTORY", "local history last isn't sayhi")
                            callback(true, uid)
                        }
                    }
                }

                override fun onError(p0: RongIMClient.ErrorCode?) {
                    RLog.e("HISTORY", "local history error == $p0")
                    checkMessageFromRemote(uid, typeName, callback)
                }

            }
        )
    }

    override fun checkMessageFromLocal(
        uid: String,
        typeName: String,
        callback: (Boolean, String) -> Unit
    ) {
        // The same local-then-remote pattern as checkMessageFromLocalReceivSayHi, but with
        // different rules. A sent greeting on top gives false, and a tip message on top is looked
        // past to the message under it.
        RongIMClient.getInstance().getHistoryMessages(
            Conversation.ConversationType.PRIVATE,
            uid, 0, 20, object : RongIMClient.ResultCallback<MutableList<Message>>() {
                override fun onSuccess(p0: MutableList<Message>?) {
                    if (p0.isNullOrEmpty()) {
                        RLog.e("HISTORY", "local not have history")
                        checkMessageFromRemote(uid, typeName, callback)
                    } else {
                        RLog.e("HISTORY", "local size == ${p0.size}")
                        val msg = p0.first()
                        // A tip on top: decide by the message right below it
                        if (msg.content is IMTipMessage && p0.size > 1) {
                            RLog.e("HISTORY", "local history last is sayhi or IMTipMessage")
                            val msg1 = p0[1]
                            RLog.e("HISTORY", "local history last is ${msg1.content}")
                            // Under a tip, only a message sent from this side can produce false,
                            // and only when it is a text greeting, a voice greeting or another
                            // tip. For example, [tip, sent CustomSayHiMessage] gives false, [tip,
                            // received text] gives true and [tip, sent text] gives true.
                            if (msg1.messageDirection == Message.MessageDirection.SEND) {
                                if (msg1.content is CustomSayHiMessage || msg1.content is IMTipMessage || msg1.content is CustomSayHiVoiceMessage) {
                                    RLog.e(
                                        "HISTORY",
                                        "local history last is sayhi or IMTipMessage qqqqqq"
                                    )
                                    callback(false, uid)
                                } else {
                                    RLog.e(
                                        "HISTORY",
                                        "local history last is sayhi or IMTipMessage11111111"
                                    )
                                    callback(true, uid)
                                }
                            } else {
                                RLog.e(
                                    "HISTORY",
                                    "local history last is sayhi or IMTipMessage22222222222222"
                                )
                                callback(true, uid)
                            }
                        } else if (msg.content is CustomSayHiMessage && msg.messageDirection == Message.MessageDirection.SEND) {
                            RLog.e("HISTORY", "local history last is sayhi or IMTipMessage  hhhhhhhh")
                            callback(false, uid)
                        } else {
                            RLog.e("HISTORY", "local history 11111111111111111111")
                            callback(true, uid)
                        }
                    }
                }

                override fun onError(p0: RongIMClient.ErrorCode?) {
                    RLog.e("HISTORY", "local history error == $p0")
                    checkMessageFromRemote(uid, typeName, callback)
                }

            }
        )
    }

    override fun deleteRemoteMessages(
        targetId: String,
        messages: Array<Any>,
        callback: (Boolean) -> Unit
    ) {
        // Callers pass an untyped array. Only the entries that really are Message objects are
        // kept, and anything else is skipped without error.
        val list: MutableList<Message?> = ArrayList<Message?>()
        for (message in messages) {
            if (message is Message) {
                list.add(message)
            }
        }
        // When no entry is a Message, the SDK is not called and the callback is never invoked.
        // Otherwise the deletion applies to the private conversation with targetId.
        if (list.isNotEmpty()) {
            RongIMClient.getInstance().deleteRemoteMessages(
                Conversation.ConversationType.PRIVATE,
                targetId, list.toTypedArray(), DeleteRemoteMessagesCallback(callback)
            )
        }
    }

    override fun checkCallVideoMsgFromLocal(
        uid: String,
        typeName: String,
        callback: (Boolean) -> Unit
    ) {
        // Local lookup of up to 20 messages. CallVideoLocalCallback reduces them to the Boolean,
        // and typeName is not used.
        RongIMClient.getInstance().getHistoryMessages(
            Conversation.ConversationType.PRIVATE,
            uid, 0, 20, CallVideoLocalCallback(callback)
        )
    }

    /**
     * Not part of ICommon, but public. It runs the remote history query of 20 messages for uid and
     * lets VideoMsgRemoteCallback turn it into a Boolean.
     */
    fun checkVideoMsgFromRemote(uid: String, typeName: String, callback: (Boolean) -> Unit) {
        RongIMClient.getInstance().getRemoteHistoryMessages(
            Conversation.ConversationType.PRIVATE,
            uid, 0, 20, VideoMsgRemoteCallback(callback)
        )
    }

    override fun checkMessageCountFromRemote(
        uid: String,
        typeName: String,
        count: Int,
        callback: (Boolean) -> Unit
    ) {
        RongIMClient.getInstance().getRemoteHistoryMessages(
            Conversation.ConversationType.PRIVATE,
            uid,
            0,
            max(count, 10),
            RemoteCountCallback(callback, count)
        )
    }

    override fun checkLastMessageIsQBT(
        uid: String,
        typeName: String,
        callback: (Boolean, Long) -> Unit
    ) {
        // Reads up to 20 local messages. LastMessageIsQbtCallback reports a Boolean and a Long
        // through the caller's (Boolean, Long) callback.
        RongIMClient.getInstance().getHistoryMessages(
            Conversation.ConversationType.PRIVATE,
            uid, 0, 20, LastMessageIsQbtCallback(callback)
        )
    }

    override fun checkMessageReplayMsg(uid: String, oldestMessageId: Int, callback: (Int,String) -> Unit) {
        // oldestMessageId is both the starting point of this local page of 20 and a value passed
        // into ReplayMessageCallback. That lets the callback relate the page to where the caller
        // asked it to begin.
        RongIMClient.getInstance().getHistoryMessages(
            Conversation.ConversationType.PRIVATE,
            uid, oldestMessageId, 20, ReplayMessageCallback(oldestMessageId,callback)
        )
    }

    override fun checkLastMessageIsMySayHi(uid: String, typeName: String, callback: (Boolean) -> Unit) {
        // Reads up to 20 local messages for uid. LastMessageIsMySayHiCallback reduces them to a
        // Boolean, and typeName is not used.
        RongIMClient.getInstance().getHistoryMessages(
            Conversation.ConversationType.PRIVATE,
            uid, 0, 20, LastMessageIsMySayHiCallback(callback)
        )
    }

    override fun sendVideoEndMessage(id:String,uid: String, type: String,hangupType:String,otherUid:String,duration:String,method:String) {
        // The call-end report is addressed to the fixed private target "admin", not to either call
        // participant. All seven string arguments are packed into the VideoEndMessage in the order
        // they are received.
        val message = Message.obtain(
            "admin",
            Conversation.ConversationType.PRIVATE,
            VideoEndMessage.obtain(id,uid,type,hangupType,otherUid,duration,method)
        )
        RongIM.getInstance().sendMessage(
            message, null, null,
            SendVideoEndMessageCallback()
        )
    }

    override fun sendInitiateMessage(targetId: String, channel: String,videoId:String,type:Int,userId:String) {
        // Also sent to "admin". The content carries the channel, the video id, the numeric type
        // and the peer's targetId.
        val message = Message.obtain(
            "admin",
            Conversation.ConversationType.PRIVATE,
            InitiateEventCMDMessage.obtain(channel,videoId,type,targetId)
        )
        RongIM.getInstance().sendMessage(
            message, null, null,
            InitiateMessageCallback()
        )
    }

    override fun sendTranslateOneMessage(
        sendUid: String,
        receiveUid: String,
        receiveLang: String,
        msgUid: String,
        msgTimestamp: Long,
        text: String
    ) {
        // Asks the "admin" target to translate one message. The original message's uid, its
        // timestamp and its text travel with the sender, the receiver and the receiver's language.
        val message = Message.obtain(
            "admin",
            Conversation.ConversationType.PRIVATE,
            OneTranslateActionMessage.obtain(sendUid,receiveUid,receiveLang, msgUid, msgTimestamp, text)
        )
        RongIM.getInstance().sendMessage(
            message, null, null,
            SendTranslateOneMessageCallback()
        )
    }

    override fun sendTranslateAutoMessage(
        sendUid: String,
        receiveUid: String,
        conversationStatus: String
    ) {
        val message = Message.obtain(
            "admin",
            Conversation.ConversationType.PRIVATE,
            AutoTranslateActionMessage.obtain(sendUid,receiveUid,conversationStatus,System.currentTimeMillis().toString())
        )
        RongIM.getInstance().sendMessage(
            message, null, null,
            SendTranslateAutoMessageCallback()
        )
    }

    override fun sendUserNetInfoMessage(
        context: Context,
        longitude: Double,
        latitude: Double,
        wifi: String
    ) {
        // On mobile data, the device IP comes from getIPAddress(true), which asks the library for
        // an IPv4 address. In every other case, including no connection, the Wi-Fi address lookup
        // is used.
        val ip = if (NetworkUtils.isMobileData()) NetworkUtils.getIPAddress(true) else NetworkUtils.getIpAddressByWifi()
        // "1" when a VPN is in use, otherwise "2"
        val startuslocalaccess = if (NetworkUtils.isUsingVPN()) "1" else "2"
        // A coordinate equal to exactly 0.0 or 10000.0 is sent as an empty string, and any other
        // value uses Double.toString. For example, 0.0 gives "" and 1.3 gives "1.3".
        val getlat = if (latitude == 0.0 || latitude == 10000.0) "" else latitude.toString()
        val getlon = if (longitude == 0.0 || longitude == 10000.0) "" else longitude.toString()
        // StringUtils.isSpace is true for null, empty or whitespace-only text, so a missing
        // carrier becomes "". getCarrier is called a second time to supply the value when it is
        // present.
        val getCarrerName = if (StringUtils.isSpace(SensorsDataUtils.getCarrier(context))) "" else SensorsDataUtils.getCarrier(context)
        // Every field is a String by the time it reaches UserNerInfoMessage.obtain. The report
        // goes to "admin" as an ordinary private message with no push text.
        val message = Message.obtain(
            "admin",
            Conversation.ConversationType.PRIVATE,
            UserNerInfoMessage.obtain(startuslocalaccess,ip,getlat, getlon, getCarrerName,wifi)
        )
        RongIM.getInstance().sendMessage(
            message, null, null,
            SendUserNetInfoMessageCallback()
        )
    }

}
