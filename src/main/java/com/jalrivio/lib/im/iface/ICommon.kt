/*
 * Declares the IM operations a client exposes: SDK setup and connection, sending text, media,
 * gift, command and call messages, checks over local or remote history, the unread count, receive
 * registration and logout. Only init returns a value, a Boolean. Every other result comes back
 * through a lambda or one of this package's callback interfaces, so callers must not expect any
 * result at the moment a call returns.
 */
package com.jalrivio.lib.im.iface

import android.app.Application
import android.content.Context
import android.net.Uri
import com.jalrivio.lib.im.ry.message.CommenCMDMessage
import io.rong.imlib.model.Message

/**
 * @method-IM通用功能定义
 */
interface ICommon {
    fun init(application: Application, appKey: String): Boolean

    /**
     * Listeners are told of each change as a ConnectStatus value.
     */
    fun addConnectStatusListener(listener: IMConnectStatusChangeListener)

    fun imConnectWithPwd(uid: String, pwd: String)

    /**
     * The callback reports only a Boolean, with no error code or message.
     */
    fun imConnectWithToken(uid: String, token: String, callback: (result: Boolean) -> Unit)

    fun sendUserNetInfoMessage(context: Context, longitude: Double, latitude: Double, wifi: String)

    fun sendTranslateAutoMessage(sendUid: String, receiveUid: String, conversationStatus: String)

    fun sendTranslateOneMessage(
        sendUid: String, receiveUid: String, receiveLang: String,
        msgUid: String, msgTimestamp: Long, text: String
    )

    fun sendCommonCmdMessage(targetId: String, msg: CommenCMDMessage, callback: MessageSendSuccessCallback)

    fun sendInitiateMessage(targetId: String, channel: String, videoId: String, type: Int, userId: String)

    fun sendVideoCallMessage(
        uid: String,
        type: String,
        content: String
    )

    fun sendVideoEndMessage(
        id: String,
        uid: String,
        type: String,
        hangupType: String,
        otherUid: String,
        duration: String,
        method: String
    )

    fun sendTimeOutMessage(uid: String, userName: String, channelName: String)

    fun getLastMessageFromLocal(uid: String, callback: (msg: Message?) -> Unit)

    fun checkMessageFromLocal(uid: String, typeName: String, callback: (hasMsg: Boolean, msgId: String) -> Unit)

    fun checkMessageFromRemote(uid: String, typeName: String, callback: (hasMsg: Boolean, msgId: String) -> Unit)

    fun checkMessageFromLocalReceivSayHi(uid: String, typeName: String, callback: (hasMsg: Boolean, msgId: String) -> Unit)

    fun checkHasMessageFromLocal(uid: String, callback: (hasMsg: Boolean) -> Unit)

    fun checkHasMessageFromRemote(uid: String, callback: (hasMsg: Boolean) -> Unit)

    /**
     * count is the number to compare against, and the callback reports only whether it matched.
     */
    fun checkMessageCountFromRemote(uid: String, typeName: String, count: Int, callback: (isMatch: Boolean) -> Unit)

    /**
     * The callback pairs the flag with a send timestamp given as a Long.
     */
    fun checkLastMessageIsQBT(uid: String, typeName: String, callback: (isQBT: Boolean, sendTimestamp: Long) -> Unit)

    /**
     * Array<Any> leaves the element type unchecked at compile time, so callers must pass what the
     * implementation expects.
     */
    fun deleteRemoteMessages(targetId: String, messages: Array<Any>, callback: (result: Boolean) -> Unit)

    fun checkLastMessageIsMySayHi(uid: String, typeName: String, callback: (isSayHi: Boolean) -> Unit)

    /**
     * oldestMessageId is an Int, and the callback returns an Int code together with a uid.
     */
    fun checkMessageReplayMsg(uid: String, oldestMessageId: Int, callback: (code: Int, uid: String) -> Unit)

    fun checkCallVideoMsgFromLocal(uid: String, typeName: String, callback: (hasMsg: Boolean) -> Unit)


    //region-发送消息相关
    fun sendCustomTempMessage(
        content: String,
        targetId: String,
        extra: String,
        callback: MessageSendSuccessCallback
    )

    /**
     * Takes the same parameters as sendCustomTempMessage plus nickname and avatar strings.
     */
    fun sendCustomTempMessageWithInfo(
        content: String,
        targetId: String,
        nickname: String?,
        avatar: String?,
        extra: String,
        callback: MessageSendSuccessCallback
    )

    /**
     * Because this default is declared in the interface, overriding implementations inherit
     * content = "" and may not declare a default of their own.
     */
    fun sendCustomGiftMessage(
        giftId: String,
        targetId: String,
        content: String = "",
        extra: String,
        callback: MessageSendSuccessCallback
    )

    fun sendCustomGiftMessageWithInfo(
        giftId: String,
        targetId: String,
        content: String = "",
        nickname: String?,
        avatar: String?,
        extra: String,
        callback: MessageSendSuccessCallback
    )

    //发送普通文本消息
    fun sendMessage(body: String, to: String, type: String, extra: String, callback: MessageSendSuccessCallback)

    //发送普通文本消息，附带昵称和头像
    fun sendMessageWithInfo(
        body: String,
        to: String,
        type: String,
        nickname: String?,
        avatar: String?,
        extra: String,
        callback: MessageSendSuccessCallback
    )

    fun sendImageMessage(
        localUri: Uri,
        targetId: String,
        isFull: Boolean,
        extra: String,
        callback: MessageSendSuccessCallback
    )

    /**
     * Takes a Long duration instead of the image variant's isFull flag.
     */
    fun sendVideoMessage(
        localUri: Uri,
        duration: Long,
        targetId: String,
        extra: String,
        callback: MessageSendSuccessCallback
    )

    fun sendImageMessageWithInfo(
        localUri: Uri,
        targetId: String,
        isFull: Boolean,
        nickname: String?,
        avatar: String?,
        extra: String,
        callback: MessageSendSuccessCallback
    )

    fun sendVideoMessageWithInfo(
        localUri: Uri,
        duration: Long,
        targetId: String,
        nickname: String?,
        avatar: String?,
        extra: String,
        callback: MessageSendSuccessCallback
    )
    //endregion

    //region-未读消息
    fun getUnreadMessageCount(result: UnReadCallback)

    //endregion

    //region-消息接收监听
    fun registerMessageReceiveListener()
    //endregion

    //登出IM
    fun logout(callback: LogoutCallback)
}
