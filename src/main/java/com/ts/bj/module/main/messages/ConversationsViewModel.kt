/*
 * Serves the chat list (ConversationsFragment). It reads the IM conversations, keeps the friend
 * levels, remarks and online marks of their partners in FriendsLevelManager and
 * UserOnlineStatusManager and announces them on "liveDataBusFriendsLevel" so the list redraws,
 * reports the conversation list to the server, deletes conversations there, clears unread
 * counts, creates a group, and runs the auto-greeting: its state, sending, and the failure with
 * its code.
 */
package com.ts.bj.module.main.messages

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.WsApiOnlineUser
import com.ts.bj.libcommon.bean.greet.AutoSayHiData
import com.ts.bj.libcommon.bean.greet.AutoSayHiState
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.manager.FriendsLevelManager
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.socket.UserOnlineStatusManager
import com.ts.bj.libcommon.utils.ToastUtils
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

class ConversationsViewModel : BaseVM() {
    val conversationList = MutableLiveData<List<Conversation>>()
    val readAllData = MutableLiveData<Boolean>()
    val autoSayHiSuccessData = MutableLiveData<AutoSayHiData>()
    val autoSayHiFailedData = MutableLiveData<RequestFail>()
    val autoSayHiStateData = MutableLiveData<AutoSayHiState>()

    private fun readConversations(block: (List<Conversation>) -> Unit) {
        RongIMClient.getInstance().getConversationList(object : RongIMClient.ResultCallback<List<Conversation>>() {
            override fun onSuccess(list: List<Conversation>?) {
                block(list ?: emptyList())
            }

            override fun onError(e: RongIMClient.ErrorCode?) {
            }
        })
    }

    /** After a change in the IM, loads the levels and remarks of every conversation's partner. */
    fun loadDefaultData() {
        readConversations { list ->
            val uids = list.filter { it.conversationType == Conversation.ConversationType.PRIVATE }
                .joinToString(",") { it.targetId }
            if (uids.isNotEmpty()) queryFriendsLevel(uids)
        }
    }

    fun loadConversationList() {
        readConversations { conversationList.postValue(it) }
    }

    fun queryFriendsLevel(uids: String) {
        subscribeSuccess(ApiManager.api.getFriendsLevelValue(uids).transform()) {
            FriendsLevelManager.instances.updateData(it.list)
            FriendsLevelManager.instances.updateRemarkData(it.list1)
            LiveDataBus.get().with("liveDataBusFriendsLevel").postValue(true)
        }
    }

    fun queryOnline(uids: ArrayList<String>) {
        subscribeSuccess(ApiManager.wsService.getOnlineList(WsApiOnlineUser(uids)).transform()) { res ->
            val now = System.currentTimeMillis()
            uids.forEach {
                UserOnlineStatusManager.instances.updateOnlineUser(
                    UserOnlineStatusManager.UserOnlineStatus(it, res.list.contains(it), now)
                )
            }
            LiveDataBus.get().with("liveDataBusFriendsLevel").postValue(true)
        }
    }

    fun sendImList(list: String) {
        subscribeSuccess(ApiManager.api.sendIMList(list).transform()) { }
    }

    fun delConversation(targetId: String) {
        subscribeSuccess(ApiManager.api.delConversations(targetId).transform()) { }
    }

    fun createGroup() {
        subscribeSuccess(ApiManager.api.createGroup().transformLoading()) { data: BaseData ->
            data.msg?.let { ToastUtils.show(it) }
        }
    }

    /** Marks every conversation read in the IM, then reports it on readAllData. */
    fun clearUnReadMessage() {
        readConversations { list ->
            list.filter { it.unreadMessageCount > 0 }.forEach {
                RongIMClient.getInstance().clearMessagesUnreadStatus(it.conversationType, it.targetId, null)
            }
            readAllData.postValue(true)
        }
    }

    fun readAllNotice() {
        subscribeSuccess(ApiManager.userService.readAllNotice().transform()) { }
    }

    fun autoSayHiState() {
        subscribeSuccess(ApiManager.api.autoSayHiState().transform()) { autoSayHiStateData.postValue(it) }
    }

    fun sayHiAuto() {
        subscribeCallback(ApiManager.api.sayHiAuto().transform(), {
            autoSayHiSuccessData.postValue(it)
        }, {
            autoSayHiFailedData.postValue(it)
        })
    }
}
