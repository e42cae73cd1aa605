/*
 * Gives the rest of the app one shared entry point for instant messaging. A single lazily created
 * IMHelper implements ICommon by passing every call unchanged to a backend ICommon, which init
 * creates as a RongYunIM. Callers must call init before anything else, because the backend is held
 * in a lateinit field that every forwarding method reads. Results come back only through the
 * callbacks and listeners the caller passes in, and these go to the backend as given. The helper
 * adds no threading, queuing or state beyond the init flag.
 */
package com.jalrivio.lib.im

import android.app.Application
import android.content.Context
import android.net.Uri
import com.jalrivio.lib.im.iface.ICommon
import com.jalrivio.lib.im.iface.IMConnectStatusChangeListener
import com.jalrivio.lib.im.iface.LogoutCallback
import com.jalrivio.lib.im.iface.MessageSendSuccessCallback
import com.jalrivio.lib.im.iface.UnReadCallback
import com.jalrivio.lib.im.ry.RongYunIM
import com.jalrivio.lib.im.ry.message.CommenCMDMessage
import io.rong.imlib.model.Message

/**
 * The private constructor makes instance the only way to get an IMHelper, so every caller shares
 * the same backend and the same isInit flag.
 */
class IMHelper private constructor() : ICommon {
    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so the first access from any thread builds the
         * single IMHelper and every later access returns that same object.
         */
        val instance: IMHelper by lazy { IMHelper() }

        /** Most callers ask for the helper in this form; JvmName keeps it apart from instance's getter. */
        @JvmName("obtainInstance")
        fun getInstance(): IMHelper = instance
    }

    /**
     * Only init assigns this field. Any forwarding method called before init reads it unassigned
     * and throws UninitializedPropertyAccessException instead of doing nothing.
     */
    private lateinit var imInstants: ICommon
    /**
     * Holds the boolean that the backend's init returned. False means init ran but the backend
     * reported failure, while imInstants is still assigned, so the forwarding methods will not
     * throw.
     */
    var isInit = false
    var gender = ""

    /**
     * Each call builds a fresh RongYunIM, so calling init again replaces the backend that earlier
     * listeners and connections were registered on. The result is stored in isInit and also
     * returned.
     */
    override fun init(application: Application, appKey: String): Boolean {
        imInstants = RongYunIM()
        isInit = imInstants.init(application, appKey)
        return isInit
    }

    /**
     * The connection outcome reaches the caller only through callback, which the backend invokes.
     * isInit is not changed here.
     */
    override fun imConnectWithToken(uid: String, token: String, callback: (Boolean) -> Unit) {
        imInstants.imConnectWithToken(uid, token, callback)
    }

    override fun imConnectWithPwd(uid: String, pwd: String) {
        TODO("Not yet implemented")
    }

    /**
     * The listener is registered on the current backend only. If init later replaces the backend,
     * this listener stays attached to the old one.
     */
    override fun addConnectStatusListener(listener: IMConnectStatusChangeListener) {
        imInstants.addConnectStatusListener(listener)
    }

    override fun sendMessage(
        body: String,
        to: String,
        type: String,
        extra: String,
        callback: MessageSendSuccessCallback
    ) {
        imInstants.sendMessage(body, to, type, extra, callback)
    }

    /**
     * Each WithInfo send differs from its plain counterpart only by the nickname and avatar
     * arguments. These may be null and are passed on without a default.
     */
    override fun sendMessageWithInfo(
        body: String,
        to: String,
        type: String,
        nickname: String?,
        avatar: String?,
        extra: String,
        callback: MessageSendSuccessCallback
    ) {
        imInstants.sendMessageWithInfo(body, to, type, nickname, avatar, extra, callback)
    }


    override fun sendCustomGiftMessage(
        giftId: String,
        targetId: String,
        content: String,
        extra: String,
        callback: MessageSendSuccessCallback
    ) {
        imInstants.sendCustomGiftMessage(giftId, targetId, content, extra, callback)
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
        imInstants.sendCustomGiftMessageWithInfo(
            giftId,
            targetId,
            content,
            nickname,
            avatar,
            extra,
            callback
        )
    }

    override fun sendCustomTempMessage(
        content: String,
        targetId: String,
        extra: String,
        callback: MessageSendSuccessCallback
    ) {
        imInstants.sendCustomTempMessage(content, targetId, extra, callback)
    }

    override fun sendCustomTempMessageWithInfo(
        content: String,
        targetId: String,
        nickname: String?,
        avatar: String?,
        extra: String,
        callback: MessageSendSuccessCallback
    ) {
        imInstants.sendCustomTempMessageWithInfo(
            content,
            targetId,
            nickname,
            avatar,
            extra,
            callback
        )
    }

    /**
     * localUri and isFull are passed through untouched. Nothing here checks that the Uri points to
     * readable content.
     */
    override fun sendImageMessage(
        localUri: Uri,
        targetId: String,
        isFull: Boolean,
        extra: String,
        callback: MessageSendSuccessCallback
    ) {
        imInstants.sendImageMessage(localUri, targetId, isFull, extra, callback)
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
        imInstants.sendImageMessageWithInfo(
            localUri,
            targetId,
            isFull,
            nickname,
            avatar,
            extra,
            callback
        )
    }

    override fun sendVideoMessage(
        localUri: Uri,
        duration: Long,
        targetId: String,
        extra: String,
        callback: MessageSendSuccessCallback
    ) {
        imInstants.sendVideoMessage(localUri, duration, targetId, extra, callback)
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
        imInstants.sendVideoMessageWithInfo(
            localUri,
            duration,
            targetId,
            nickname,
            avatar,
            extra,
            callback
        )
    }

    /**
     * Unlike the other sends, this one has no extra argument and no sender info. Everything beyond
     * the target travels inside msg.
     */
    override fun sendCommonCmdMessage(
        targetId: String,
        msg: CommenCMDMessage,
        callback: MessageSendSuccessCallback
    ) {
        imInstants.sendCommonCmdMessage(targetId, msg, callback)
    }

    override fun registerMessageReceiveListener() {
    }

    /**
     * The count arrives asynchronously through result. Nothing is cached here, so each call asks
     * the backend again.
     */
    override fun getUnreadMessageCount(result: UnReadCallback) {
        imInstants.getUnreadMessageCount(result)
    }

    /**
     * Logout leaves isInit and the backend instance as they are. A later imConnectWithToken
     * therefore reuses the same backend without calling init again.
     */
    override fun logout(callback: LogoutCallback) {
        imInstants.logout(callback)
    }

    /**
     * The check methods report only through their callbacks. The helper does no filtering of its
     * own, so every matching rule for uid and typeName is decided by the backend.
     */
    override fun checkMessageFromRemote(
        uid: String,
        typeName: String,
        callback: (isSuccess: Boolean, desContent: String) -> Unit
    ) {
        imInstants.checkMessageFromRemote(uid, typeName, callback)
    }

    override fun checkHasMessageFromRemote(uid: String, callback: (Boolean) -> Unit) {
        imInstants.checkHasMessageFromRemote(uid, callback)
    }

    override fun checkHasMessageFromLocal(uid: String, callback: (Boolean) -> Unit) {
        imInstants.checkHasMessageFromLocal(uid, callback)
    }

    override fun getLastMessageFromLocal(uid: String, callback: (Message?) -> Unit) {
        imInstants.getLastMessageFromLocal(uid, callback)
    }

    /**
     * This send and the other callback-free sends below give no way to learn through this class
     * whether they failed.
     */
    override fun sendTimeOutMessage(uid: String, userName: String, channelName: String) {
        imInstants.sendTimeOutMessage(uid, userName, channelName)
    }

    override fun sendVideoCallMessage(uid: String, type: String, content: String) {
        imInstants.sendVideoCallMessage(uid, type, content)
    }

    override fun checkMessageFromLocalReceivSayHi(
        uid: String,
        typeName: String,
        callback: (isSuccess: Boolean, desContent: String) -> Unit
    ) {
        imInstants.checkMessageFromLocalReceivSayHi(uid, typeName, callback)
    }

    override fun checkMessageFromLocal(
        uid: String,
        typeName: String,
        callback: (isSuccess: Boolean, desContent: String) -> Unit
    ) {
        imInstants.checkMessageFromLocal(uid, typeName, callback)
    }

    override fun deleteRemoteMessages(
        targetId: String,
        messages: Array<Any>,
        callback: (isSuccess: Boolean) -> Unit
    ) {
        imInstants.deleteRemoteMessages(targetId, messages, callback)
    }

    override fun checkCallVideoMsgFromLocal(
        uid: String,
        typeName: String,
        callback: (isSuccess: Boolean) -> Unit
    ) {
        imInstants.checkCallVideoMsgFromLocal(uid, typeName, callback)
    }

    /**
     * count is passed through unchanged and is not range-checked here, so zero or negative values
     * reach the backend as given.
     */
    override fun checkMessageCountFromRemote(
        uid: String,
        typeName: String,
        count: Int,
        callback: (isSuccess: Boolean) -> Unit
    ) {
        imInstants.checkMessageCountFromRemote(uid, typeName, count, callback)
    }

    override fun checkLastMessageIsQBT(
        uid: String,
        typeName: String,
        callback: (isSuccess: Boolean, count: Long) -> Unit
    ) {
        imInstants.checkLastMessageIsQBT(uid, typeName, callback)
    }

    /**
     * This check takes an Int message id instead of a typeName, and its callback also reports an
     * Int first.
     */
    override fun checkMessageReplayMsg(
        uid: String,
        oldestMessageId: Int,
        callback: (messageIds: Int, desContent: String) -> Unit
    ) {
        imInstants.checkMessageReplayMsg(uid, oldestMessageId, callback)
    }

    override fun checkLastMessageIsMySayHi(
        uid: String,
        typeName: String,
        callback: (isSuccess: Boolean) -> Unit
    ) {
        imInstants.checkLastMessageIsMySayHi(uid, typeName, callback)
    }

    /**
     * All seven arguments, duration included, are Strings, so the caller must do any numeric
     * formatting before this call.
     */
    override fun sendVideoEndMessage(
        id: String,
        uid: String,
        type: String,
        hangupType: String,
        otherUid: String,
        duration: String,
        method: String
    ) {
        imInstants.sendVideoEndMessage(id, uid, type, hangupType, otherUid, duration, method)
    }

    /**
     * Here type is an Int, whereas the message-sending methods above take type as a String.
     */
    override fun sendInitiateMessage(
        targetId: String,
        channel: String,
        videoId: String,
        type: Int,
        userId: String
    ) {
        imInstants.sendInitiateMessage(targetId, channel, videoId, type, userId)
    }


    override fun sendTranslateOneMessage(
        sendUid: String,
        receiveUid: String,
        receiveLang: String,
        msgUid: String,
        msgTimestamp: Long,
        text: String
    ) {
        imInstants.sendTranslateOneMessage(sendUid,receiveUid,receiveLang,msgUid,msgTimestamp,text)
    }

    override fun sendTranslateAutoMessage(
        sendUid: String,
        receiveUid: String,
        conversationStatus: String
    ) {
        imInstants.sendTranslateAutoMessage(sendUid,receiveUid,conversationStatus)
    }

    /**
     * This is the only method that needs a Context, and that Context is passed straight to the
     * backend. Longitude and latitude are plain Doubles with no range check here.
     */
    override fun sendUserNetInfoMessage(context:Context,longitude: Double, latitude: Double, wifi: String) {
        imInstants.sendUserNetInfoMessage(context,longitude,latitude,wifi)
    }

}
