/*
 * Keeps an in-memory list of chat messages for one bound conversation and publishes it to the UI
 * through LiveData. The init block registers a receive listener and a message-event listener, and
 * onCleared removes them; bindConversation sets the conversation type and target id that every
 * incoming event is filtered against. Incoming CustomTempMessage items are appended and posted. A
 * send event is matched to an existing entry by uid or content, its state code is updated, and the
 * entry is then either inserted by send time or marked changed. The last onScrolled result decides
 * whether a received message triggers a scroll to the end.
 */
package com.ts.bj.module.agora.ui.view

import android.app.Application
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

import com.jalrivio.lib.im.ry.message.CustomTempMessage
import com.ts.bj.libcommon.utils.TSLog

import io.rong.imkit.IMCenter
import io.rong.imkit.RongIM
import io.rong.imkit.conversation.extension.InputMode
import io.rong.imkit.event.actionevent.ClearEvent
import io.rong.imkit.event.actionevent.DeleteEvent
import io.rong.imkit.event.actionevent.DownloadEvent
import io.rong.imkit.event.actionevent.InsertEvent
import io.rong.imkit.event.actionevent.MessageEventListener
import io.rong.imkit.event.actionevent.RecallEvent
import io.rong.imkit.event.actionevent.RefreshEvent
import io.rong.imkit.event.actionevent.SendEvent
import io.rong.imkit.event.actionevent.SendMediaEvent
import io.rong.imkit.event.uievent.PageEvent
import io.rong.imkit.event.uievent.ScrollToEndEvent
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.cache.MessageList
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

class ChatViewViewModel(application: Application) : AndroidViewModel(application), MessageEventListener {

    /**
     * Set by bindConversation; the receive, send and clear filters all compare against it together
     * with mCurConversationType.
     */
    private var mCurTargetId: String = ""

    /**
     * 是否在前台 activity 上，true是，false不是
     */
    var isForegroundActivity: Boolean = true
        private set

    /**
     * Backing field for isScrollToBottom; it starts false, so received messages cause no scroll
     * until onScrolled has reported the list at its bottom.
     */
    private var mScrollToBottom = false

    val emojiModeLiveData = MutableLiveData<Boolean>()
    val inputTypeLiveData = MutableLiveData<InputMode>()
    val contentEditLiveData = MutableLiveData<Boolean>()

    val uiMessageLiveData = MediatorLiveData<List<UiMessage>>()
    val mPageEventLiveData = MediatorLiveData<PageEvent>()

    /**
     * Cover type: 0 means no cover, and 1 to 3 are picked at random by showCover.
     */
    val mCoverTypeLiveData = MutableLiveData<Int>()

    /**
     * Single list behind uiMessageLiveData; every update publishes this same instance rather than
     * a new list.
     */
    private val uiMessages = MessageList<UiMessage>(6000)
    private var mCurConversationType = Conversation.ConversationType.PRIVATE

    /**
     * 只接收当前会话中的自定义消息
     */
    private val mOnReceiveMessageListener = object : RongIMClient.OnReceiveMessageWrapperListener() {
        // Returns true only for a CustomTempMessage in the bound conversation and false for
        // everything else; publishing goes through postValue via updateUiMessages(false).
        override fun onReceived(message: Message, left: Int, hasPackage: Boolean, offline: Boolean): Boolean {
            TSLog.e("onReceived message = $message  left = $left  hasPackage = $hasPackage offline = $offline")
            if (mCurConversationType == message.conversationType && mCurTargetId == message.targetId) {
                val content = message.content
                if(content is  CustomTempMessage){
                    val uiMessage = mapUIMessage(message)
                    // Marks the message read only when it has a stored id above 0 and the screen
                    // is in the foreground (onResume/onStop); the callback ignores both the result
                    // and any error.
                    if (message.messageId > 0 && isForegroundActivity) {
                        message.receivedStatus.setRead()
                        RongIMClient.getInstance().setMessageReceivedStatus(message.messageId, message.receivedStatus, object : RongIMClient.ResultCallback<Boolean?>() {
                            override fun onError(errorCode: RongIMClient.ErrorCode) {}
                            override fun onSuccess(aBoolean: Boolean?) {}
                        })
                    }
                    // Appended at the end regardless of send time, unlike sendMessageEvent, which
                    // inserts by time.
                    Handler(Looper.getMainLooper()).post {
                        uiMessages.add(uiMessage)
                        updateUiMessages(false)
                        if (isScrollToBottom){
                            executePageEvent(ScrollToEndEvent())
                        }
                    }
                    return true
                }
            }
            return false
        }
    }

    /**
     * Registration happens at construction, so events that arrive before bindConversation are
     * compared against the initial PRIVATE type and the initial target id.
     */
    init {
        RongIM.addOnReceiveMessageListener(mOnReceiveMessageListener)
        IMCenter.getInstance().addMessageEventListener(this)
    }

    fun bindConversation(conversationType: Conversation.ConversationType, targetId: String) {
        mCurTargetId = targetId
        mCurConversationType = conversationType
    }

    fun onResume(){
        isForegroundActivity = true
    }

    fun onStop(){
        isForegroundActivity = false
    }

    /**
     * Toggles the cover: a null or 0 value posts a random 1 to 3, and any other value posts 0;
     * because postValue is asynchronous, a second call made before delivery still reads the old
     * value.
     */
    fun showCover(){
        var value = mCoverTypeLiveData.value ?: 0
        if (value == 0){
            val type = (1..3).random()
            mCoverTypeLiveData.postValue(type)
        }else{
            mCoverTypeLiveData.postValue(0)
        }
    }

    override fun onInsertMessage(event: InsertEvent?) {
        TSLog.e("onInsertMessage")
    }

    override fun onSendMessage(event: SendEvent) {
        val message: Message? = event.message
        val messageUId: String? = event.message.uId
        TSLog.e("onSendMessage event= $event  message = $message  uid = $messageUId")
        if (event.message != null && mCurTargetId == event.message.targetId && mCurConversationType == event.message.conversationType) {
            // A message still SENDING without a uid gets its sentTime as a temporary uid, e.g.
            // sentTime 12345 gives uid "12345", so later events for it can be found by uid.
            if (event.message.uId.isNullOrEmpty() && event.message.sentStatus == Message.SentStatus.SENDING) {
                event.message.uId = event.message.sentTime.toString()
            }
            var uiMessage: UiMessage?
            var isNew = false
            // The content fallback returns the first entry whose content string is equal, so two
            // messages with identical content resolve to the earlier one.
            if (event.message.uId.isNullOrEmpty()) {
                uiMessage = findUIMessageWithContent(event.message.content.toString())
            } else {
                val messageUid: String = event.message.uId
                uiMessage = findUIMessageWithUid(messageUid)
                if (uiMessage == null) {
                    uiMessage = findUIMessageWithContent(event.message.content.toString())
                }
            }
            if (uiMessage == null) {
                isNew = true
                uiMessage = mapUIMessage(event.message)
            }
            // Event codes map to state codes: 0 (preparing) gives 2, 2 (failed) gives 1, and 1
            // (sent) gives 0 plus SENT status; any other code leaves the state unchanged, but the
            // entry is still inserted or refreshed.
            when (event.event) {
                // 准备发送
                0 -> {
                    // Subtracts the client deltaTime, e.g. sentTime 10000 with deltaTime 300
                    // becomes 9700; a new entry is then positioned by this adjusted time.
                    val coreSendTime: Long = event.message.sentTime - RongIMClient.getInstance().deltaTime
                    TSLog.e("onSendMessage sentTime= $coreSendTime")
                    event.message.sentTime = coreSendTime
                    uiMessage.state = 2
                }

                // 发送失败
                2 -> {
                    event.message.sentTime = event.message.sentTime - RongIMClient.getInstance().deltaTime
                    uiMessage.state = 1
                }

                // 发送成功
                1 -> {
                    uiMessage.setSentStatus(Message.SentStatus.SENT)
                    uiMessage.state = 0
                }
            }

            // New entries are inserted and scrolled to; entries that already exist are only
            // flagged as changed.
            if (isNew) {
                sendMessageEvent(uiMessage)
            } else {
                refreshSingleMessage(uiMessage)
            }

            if (event.message.sentStatus == Message.SentStatus.SENT) {
            }
        }
    }

    override fun onDeleteMessage(event: DeleteEvent?) {
        TSLog.e("onDeleteMessage")
    }

    override fun onRecallEvent(event: RecallEvent?) {
        TSLog.e("onRecallEvent")
    }

    override fun onSendMediaMessage(event: SendMediaEvent?) {
        TSLog.e("onSendMediaMessage")
    }

    override fun onDownloadMessage(event: DownloadEvent?) {
        TSLog.e("onDownloadMessage")
    }

    override fun onRefreshEvent(event: RefreshEvent?) {
        TSLog.e("onRefreshEvent")
    }

    override fun onClearMessages(event: ClearEvent?) {
        TSLog.d("onClearMessages")
        // Throws if the event is null; otherwise the list is cleared only for the bound
        // conversation.
        if (event!!.targetId == mCurTargetId && event.conversationType == mCurConversationType) {
            uiMessages.clear()
            uiMessageLiveData.setValue(uiMessages)
        }
    }

    private fun refreshSingleMessage(uiMessage: UiMessage) {
        TSLog.e("refreshSingleMessage uiMessage = $uiMessage")
        // If the uid is not in the list, for example when the entry was matched by content under a
        // different uid, nothing is flagged or published.
        val index = findPositionByMessageUId(uiMessage.message.uId)
        if (index == -1) {
            return
        }
        uiMessage.setChange(true)
        uiMessageLiveData.setValue(uiMessages)
    }

    private fun sendMessageEvent(uiMessage: UiMessage) {
        TSLog.e("sendMessageEvent uiMessage = $uiMessage")
        // Publishes with setValue, so this path expects the main thread.
        val insertIndex = findPositionBySendTime(uiMessage.message.sentTime)
        uiMessages.add(insertIndex, uiMessage)
        uiMessageLiveData.setValue(uiMessages)
        executePageEvent(ScrollToEndEvent())
    }


    fun mapUIMessage(message: Message): UiMessage {
        val uiMessage: UiMessage = UiMessage(message)

        return uiMessage
    }

    /**
     * Uses postValue, so several events posted before the main thread runs can collapse into the
     * last one.
     */
    fun executePageEvent(pageEvent: PageEvent) {
        mPageEventLiveData.postValue(pageEvent)
    }

    fun updateUiMessages() {
        updateUiMessages(true)
    }

    /**
     * setValue delivers synchronously and must run on the main thread; postValue can be called
     * from any thread and is delivered later.
     */
    fun updateUiMessages(isMain: Boolean) {
        if (isMain) {
            uiMessageLiveData.setValue(uiMessages)
        } else {
            uiMessageLiveData.postValue(uiMessages)
        }
    }

    /**
     * Returns the first index whose sentTime is strictly greater, so equal times go after existing
     * entries; times [100, 200, 200, 300] with 200 give index 3, and an empty list gives 0.
     */
    private fun findPositionBySendTime(sendTime: Long): Int {
        var position = uiMessages.size
        for (i in uiMessages.indices) {
            if (uiMessages[i].message.sentTime > sendTime) {
                position = i
                break
            }
        }
        return position
    }

    /**
     * Returns -1 when no entry has this uid; refreshSingleMessage treats that as "do nothing".
     */
    private fun findPositionByMessageUId(messageUid: String): Int {
        for (i in uiMessages.indices) {
            if (uiMessages[i].message.uId == messageUid) {
                return i
            }
        }
        return -1
    }

    private fun findUIMessageWithUid(messageUid: String): UiMessage? {
        for (uiMessage in uiMessages) {
            if (uiMessage.message.uId == messageUid) {
                return uiMessage
            }
        }
        return null
    }

    private fun findUIMessageWithContent(content: String): UiMessage? {
        for (uiMessage in uiMessages) {
            if (uiMessage.message.content.toString() == content) {
                return uiMessage
            }
        }
        return null
    }

    /**
     * Detaches both listeners so no events reach this model after it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        IMCenter.getInstance().removeOnReceiveMessageListener(mOnReceiveMessageListener)
        IMCenter.getInstance().removeMessageEventListener(this)
    }

    fun onScrolled(recyclerView: RecyclerView,dx: Int, dy: Int) {
        // canScrollVertically(1) is false when the view cannot scroll further down, meaning the
        // last item is visible.
        if (!recyclerView.canScrollVertically(1)) {
            TSLog.e("recyclerView.canScrollVertically")
            isScrollToBottom = true
        }else{
            TSLog.e("recyclerView.canScrollVertically false")
            isScrollToBottom = false
        }
    }

    /**
     * Only onScrolled changes this value; the receive listener reads it to decide whether to post
     * ScrollToEndEvent.
     */
    var isScrollToBottom: Boolean
        get() = mScrollToBottom
        private set(scrollToBottom) {
            mScrollToBottom = scrollToBottom
        }

}
