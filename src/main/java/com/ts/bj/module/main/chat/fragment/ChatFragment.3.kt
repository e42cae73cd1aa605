/*
 * Extends the Rong conversation screen with quick replies, free-card display, gifts, a custom
 * plugin board and a ban/blacklist check that runs before video calls. Private handlers take
 * results from mViewModel, chatViewModel and the gift board, or clicks from views held in the
 * nullable fields, and update those views or start sends. targetId and mViewModel are lateinit, so
 * they must be assigned before any handler that reads them runs, or access throws. freeNum,
 * recommList and currentChar carry state between handlers, and mViewGroup hosts the plugin board
 * whose visibility follows the extension board state.
 */
package com.ts.bj.module.main.chat.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrivio.lib.im.ry.message.IMTipMessage
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.BanUserBean
import com.ts.bj.libcommon.bean.QuickReplyBean
import com.ts.bj.libcommon.bean.SetBlackBean
import com.ts.bj.libcommon.bean.agora.StandardTipsBean
import com.ts.bj.libcommon.bean.gift.GiftBean
import com.ts.bj.libcommon.bean.user.AccountFreeCardBean
import com.ts.bj.libcommon.callback.OnItemCallback
import com.ts.bj.libcommon.dialog.VideoCallTipDialog
import com.ts.bj.libcommon.im.IMUtils
import com.ts.bj.libcommon.im.event.IMEvent
import com.ts.bj.libcommon.im.manager.SendImMsgManager
import com.ts.bj.libcommon.utils.FastClickUtil
import com.ts.bj.libcommon.utils.GsonUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.widget.commonLan.CommonPluginBoard
import com.ts.bj.libcommon.widget.gift.GiftPluginBoard
import com.ts.bj.module.main.R
import com.ts.bj.module.main.adapter.QuickReplyAdapter
import com.ts.bj.module.main.chat.ChatActivity
import com.ts.bj.module.main.chat.ChatViewModel
import io.rong.imkit.RongIM
import io.rong.imkit.conversation.ConversationFragment
import io.rong.imkit.conversation.extension.InputMode
import io.rong.imkit.conversation.extension.component.inputpanel.InputPanel
import io.rong.imkit.feature.reference.ReferenceManager
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import pub.devrel.easypermissions.EasyPermissions

/**
 * Conversation fragment that also receives EasyPermissions results, tied to one private
 * conversation through targetId.
 */
class ChatFragment : ConversationFragment(), EasyPermissions.PermissionCallbacks {
    lateinit var mViewModel : ChatFragmentViewModel
    lateinit var targetId: String
    private var quickAdapter: QuickReplyAdapter? = null
    private var recommList: List<String>?=null
    /**
     * Holds the last chosen quick phrase. Both quick-reply paths set it just before calling
     * sendMsgQuest.
     */
    private var currentChar :String=""
    private var freeCardBean: AccountFreeCardBean ?= null
    private var isOfficial = false
    private var chatActivity: ChatActivity? = null
    private var mViewGroup: ViewGroup? = null
    var chatViewModel: ChatViewModel? = null
    private var imFree: AppCompatTextView?=null
    /**
     * Local count of remaining free uses. updateFreeCard seeds it from the bean, and
     * decrementFreeNum lowers it without waiting for a new bean.
     */
    private var freeNum =0
    private var giftPlugin:GiftPluginBoard?=null
    private var addAsk:ImageView?=null
    private var inputPanel:InputPanel?=null
    private var quickRepy: RecyclerView?=null
    private var commonPlugin: CommonPluginBoard?=null

    /**
     * The free badge is shown only for a positive count. For example, a count of 0 or -1 hides it.
     */
    private fun updateFreeCard(freeCardBean: AccountFreeCardBean) {
        this.freeCardBean = freeCardBean
        freeNum = freeCardBean.count
        if (freeNum > 0) {
            imFree?.visibility = View.VISIBLE
        } else {
            imFree?.visibility = View.GONE
        }
    }

    /**
     * Content that is blank or only whitespace is skipped entirely. Otherwise the tip is inserted
     * locally as an outgoing message already marked SENT, and the conversation is recorded through
     * saveVideoCallPrivate.
     */
    private fun insertSavedTip(bean: StandardTipsBean) {
        if (!StringUtils.isSpace(bean.content)) {
            val message = IMTipMessage.obtain(bean.content)
            RongIM.getInstance().insertOutgoingMessage(
                Conversation.ConversationType.PRIVATE,
                targetId,
                Message.SentStatus.SENT,
                message,
                null
            )
            SaveSystemUtil.saveVideoCallPrivate(targetId)
        }
    }

    /**
     * Recommendations fill the horizontal bar and are kept in recommList, so click positions map
     * back to the same strings. With no recommendations, the bar is hidden instead. The
     * common-phrase list is added to the plugin board independently of the bar.
     */
    private fun handleQuickReply(data: QuickReplyBean) {
        if (!data.recommend.isNullOrEmpty()) {
            val list = data.recommend!!.toMutableList()
            recommList = list
            quickAdapter?.setNewInstance(list)
        } else {
            quickRepy?.visibility = View.GONE
        }
        if (!data.list.isNullOrEmpty()) {
            commonPlugin?.addData(data.list as ArrayList)
        }
    }

    private fun refreshWalletOnBool(b: Boolean) {
        chatViewModel?.accountWallet(targetId)
    }

    private fun refreshWalletOnTarget(targetId: String) {
        chatViewModel?.accountWallet(targetId)
    }

    private fun requestQuickBean(any: Any?) {
        mViewModel.getQuickBean()
    }

    private fun reloadGiftData(any: Any?) {
        giftPlugin?.viewModel?.getGiftData()
    }

    /**
     * The pre-decrement compares the new value. For example, freeNum 2 becomes 1 and the badge
     * stays visible, while 1 becomes 0 and the badge is hidden. Official accounts never change the
     * count.
     */
    private fun decrementFreeNum(any: Any?) {
        if (!isOfficial) {
            if (--freeNum > 0) {
                imFree?.visibility = View.VISIBLE
            } else {
                imFree?.visibility = View.GONE
            }
        }
    }

	private fun onGiftEvent(it: IMEvent) {
		// Only gift events whose sender is the current target open the gift display, so events
		// from other conversations are ignored.
		if (it.sendUid==targetId)ARouter.getInstance().build("/gift/show").withString("url",it.message).navigation()
    }

    /**
     * The keyboard and extension board are closed first so the account-type dialog is not covered.
     */
    private fun onAccountTypeRequest(any: Any?) {
        getExtensionViewModel()?.setSoftInputKeyBoard(false)
        getExtensionViewModel()?.extensionBoardState?.postValue(false)
        showAccountTypeDialog()
    }

    /**
     * With an empty targetId nothing is sent. diaShopFrom is set before the send, which marks
     * where a later purchase flow started.
     */
    private fun sendGift(bean: GiftBean) {
        if (targetId.isNotEmpty()) {
            BaseApplication.sInstance.diaShopFrom = "gift_nodia"
            SendImMsgManager.instance.sendGiftMsg(
                targetId,
                GsonUtils.toJson(bean),
                IMUtils.getMessageExtra(targetId),
                bean.id.toString()
            )
        }
    }

    private fun onQuickChar(currentChar: String) {
        this.currentChar = currentChar
        SensorUtils.sensorsChatQuick(this.currentChar, "\u7ad6\u6761")
        sendMsgQuest()
    }

    private fun toggleInputPanel(view: View) {
        inputPanel?.onClickToggleBtn()
    }

    /**
     * When the board closes, the add icon is reset and the plugin container is hidden. When it
     * opens while a message is quoted, focus returns to the input.
     */
    private fun onExtensionBoardStateChanged(b: Boolean) {
        if (!b) {
            addAsk?.setImageResource(R.mipmap.btn_add_open)
            mViewGroup?.visibility = View.GONE
        } else if (ReferenceManager.getInstance().referenceMessage != null) {
            // keep focus on the input while a message is being quoted
            inputPanel?.editText?.requestFocus()
        }
    }

    private fun onAddImageClick(view: View) {
        sendImageQuest()
    }

    /**
     * An isBan of 0 continues to the blacklist query for the same type. Any other value ends the
     * loading state and shows the server remark.
     */
    private fun onBanUser(bean: BanUserBean) {
        if (bean.isBan == 0) {
            mViewModel.getBlackSet(targetId, bean.type)
        } else {
            chatActivity?.loadSuccess()
            ToastUtils.show(bean.remark)
        }
    }

    /**
     * Type "2" is the video-call path and type "3" is the other checked action. In both, a
     * black_type of "0" lets the action proceed. Any other black_type inserts a tip using
     * sendTime, or the current time when sendTime is null. A null bean or type only ends loading.
     */
    private fun onSetBlack(bean: SetBlackBean?) {
        chatActivity?.loadSuccess()
        if (bean != null) {
            val type = bean.type
            if (type != null) {
                if (type == "2") {
                    if (bean.black_type == "0") {
                        // While getVideoCall() is true, the call starts only from the tip dialog's
                        // callback, and saveVideoCall is recorded after the dialog is shown.
                        // Otherwise the call starts directly unless a small window is showing.
                        if (SaveSystemUtil.getVideoCall()) {
                            VideoCallTipDialog(requireContext(), OnItemCallback { sendVideoQuest() }).show()
                            SaveSystemUtil.saveVideoCall()
                        } else if (!BaseApplication.sInstance.showSmallWindows) {
                            sendVideoQuest()
                        }
                    } else {
                        insertVideoCallBlackMessage(bean.black_type, bean.sendTime ?: System.currentTimeMillis())
                    }
                } else if (type == "3") {
                    if (bean.black_type != "0") {
                        chatActivity?.insertBlackTipMsg(bean.black_type, bean.sendTime ?: System.currentTimeMillis())
                    } else {
                        mViewModel.toApplyAccount(bean.type, targetId)
                    }
                }
            }
        }
    }

    /**
     * Tapping while the emoticon board is already open switches back to text input. Any other
     * state, including a null mode, opens emoticons.
     */
    private fun onEmoticonClick(view: View) {
        getExtensionViewModel()?.let { extensionViewModel ->
            if (extensionViewModel.inputModeLiveData.value != null) {
                // a second tap on an open emoticon board switches back to text input
                if (extensionViewModel.inputModeLiveData.value as InputMode == InputMode.EmoticonMode
                    && extensionViewModel.extensionBoardState.value == true
                ) {
                    extensionViewModel.inputModeLiveData.postValue(InputMode.TextInput)
                    return
                }
            }
            extensionViewModel.inputModeLiveData.postValue(InputMode.EmoticonMode)
        }
    }

    /**
     * Taps closer than 500 ms on the bar are dropped. The extension board collapses before the
     * phrase at the tapped position is logged and sent.
     */
    private fun onQuickReplyItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.tv_quick_rely) {
            val quickRepy = quickRepy
            if (quickRepy != null && FastClickUtil.notFastClickMS(quickRepy, 500)) {
                getExtensionViewModel()?.collapseExtensionBoard()
                currentChar = recommList!![position]
                SensorUtils.sensorsChatQuick(currentChar, "\u6a2a\u6761")
                sendMsgQuest()
            }
        }
    }

    /**
     * The keyboard is always hidden first. If the container is visible and already holds the
     * plugin view, posting false closes it, and onExtensionBoardStateChanged then hides the
     * container. Otherwise the container's other children are replaced by the plugin view, the
     * input mode becomes Other and the board is opened.
     */
    private fun onAddPluginClick(view: View) {
        getExtensionViewModel()?.setSoftInputKeyBoard(false)
        mViewGroup?.let { group ->
            commonPlugin?.view?.let { pluginView ->
                if (group.visibility == View.VISIBLE && group.indexOfChild(pluginView) != -1) {
                    // plugin board already shown: close it
                    getExtensionViewModel()?.extensionBoardState?.postValue(false)
                } else {
                    if (group.indexOfChild(pluginView) == -1) {
                        group.removeAllViews()
                        group.addView(pluginView)
                        group.visibility = View.VISIBLE
                    } else {
                        group.visibility = View.VISIBLE
                    }
                    getExtensionViewModel()?.inputModeLiveData?.postValue(InputMode.Other)
                    getExtensionViewModel()?.extensionBoardState?.postValue(true)
                }
            }
        }
    }
}
