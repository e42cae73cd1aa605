/*
 * Sets up a chat conversation screen on top of the Rong IM kit's ConversationFragment. On creation
 * it opens a translation store and clears old entries. It then installs a message click and
 * long-click processor on the kit's shared conversation config, and reads fields of this fragment
 * such as isShowDouble, targetId and messageItemLongClickAction when doing so. When
 * AppUtils.appIsLisaAnchor() is true, it also adds a comment item to the message long-press menu.
 * The many view, dialog and counter fields hold screen state that other members of the class
 * share.
 */
package com.ts.bj.module.main.chat.fragment

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.jalrivio.lib.im.ry.message.CustomGiftMessage
import com.jalrivio.lib.im.ry.message.CustomQbtMessage
import com.jalrivio.lib.im.ry.message.SexTipMessage
import com.jalrivio.lib.im.translate.TranslationRepository
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.user.AccountFreeCardBean
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.widget.commonLan.CommonPluginBoard
import com.ts.bj.libcommon.widget.gift.GiftPluginBoard
import com.ts.bj.module.main.R
import com.ts.bj.module.main.adapter.ChatSocialAdapter
import com.ts.bj.module.main.adapter.QuickReplyAdapter
import com.ts.bj.module.main.chat.ChatActivity
import com.ts.bj.module.main.chat.ChatViewModel
import io.rong.imkit.MessageItemLongClickAction
import io.rong.imkit.MessageItemLongClickActionManager
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.conversation.ConversationFragment
import io.rong.imkit.conversation.extension.component.inputpanel.InputPanel
import io.rong.imkit.conversation.messgelist.viewmodel.IMessageViewModelProcessor
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel
import io.rong.imkit.model.UiMessage
import io.rong.imlib.RongIMClient
import io.rong.message.HQVoiceMessage
import io.rong.message.ImageMessage
import io.rong.message.SightMessage
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage
import pub.devrel.easypermissions.EasyPermissions

/**
 * Inherits the Rong conversation screen and receives EasyPermissions grant and denial results
 * through PermissionCallbacks.
 */
class ChatFragment : ConversationFragment(),
    EasyPermissions.PermissionCallbacks {
    private lateinit var mViewGroup: ViewGroup
    private lateinit var mViewModel: ChatFragmentViewModel
    private var inputPanel: InputPanel? = null
    private var commonPlugin: CommonPluginBoard ?= null
    private var giftPlugin: GiftPluginBoard ?= null
    internal var chatSocialAdapter: ChatSocialAdapter ?= null
    private var giftTip: AppCompatTextView ?= null
    internal var chatViewModel: ChatViewModel?= null
    private var mTranslateNum = 0
    private var curTranslateNum = 0 // current translating number
    private var isSendTranslate = false
    /**
     * When isShowDouble is on and the time check passes, onViewLongClick adds this action to the
     * shared long-press menu manager.
     */
    private var messageItemLongClickAction: MessageItemLongClickAction?= null

    private var editTv: EditText?= null
    private var commentDialog: CustomDialog ?= null
    var flowDialog: CustomDialog ?= null

    var tvDays: AppCompatTextView ?= null
    var tvPrice: AppCompatTextView ?= null

    private var viewAsk: View ?= null
    /**
     * Read by onViewLongClick as the first condition for adding messageItemLongClickAction to the
     * menu.
     */
    private var isShowDouble = false
    private var addAsk: ImageView ?= null
    private var imFree: AppCompatTextView ?= null

    private var chatActivity: ChatActivity?= null
    private var ivGift: ImageView ?= null
    private var ivCommon: ImageView? = null
    private var freeNum: Int = 0
    private var freeCardBean: AccountFreeCardBean ?= null
    private var giftView: View? = null
    var quickRepy: RecyclerView? = null
    private var isClickIng = false
    private var quickAdapter: QuickReplyAdapter? = null

    private var conversationType: String ?= null
    private lateinit var targetId: String
    private var lastPressTime = 0L
    private var isDoubleClick = false  //是否是双击事件
    private var isOfficial = false
    private var antiAlert: String?=null
    var recommList: List<String>?= null

    private var currentChar = ""
    internal var chatMediaInt = ""
    private val REQUESTVIDEO = 1009
    internal var commentContent = ""
    private var msgIntercept = "1"

    /**
     * This is chosen once, when the fragment is constructed. From API 33, media access needs the
     * separate READ_MEDIA_IMAGES, VIDEO and AUDIO permissions, so those replace
     * WRITE_EXTERNAL_STORAGE, which is requested only below 33.
     */
    val perms = if (Build.VERSION.SDK_INT >= 33) {
        arrayOf(
            "android.permission.RECORD_AUDIO", "android.permission.CAMERA",
            "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
            "android.permission.READ_MEDIA_AUDIO"
        )
    } else {
        arrayOf(
            "android.permission.RECORD_AUDIO", "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE"
        )
    }

    /**
     * Navigates through ARouter to the "/video/charge" route and passes the extra scenario = "4".
     */
    private fun openRechargeActivity(){
        ARouter.getInstance().build("/video/charge")
            .withString("scenario", "4")
            .navigation()
    }

    /**
     * Request failure handler that always shows the server's errorMsg as a toast. Only for errCode
     * 2031 does it also open the recharge screen.
     */
    private val checkFail: (requestFail: RequestFail) -> Unit = {
        ToastUtils.show(it.errorMsg)
        if (it.errCode == 2031){
            openRechargeActivity()
        }
    }

    private var clickApply = true
    private lateinit var translationRepository: TranslationRepository
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The store is built with the application instance rather than the fragment, so it does
        // not hold the fragment's context. Old translations are deleted on every creation of the
        // fragment.
        translationRepository = TranslationRepository(BaseApplication.sInstance)
        translationRepository.deleteOldTranslations()

        // The processor is set on the kit's shared conversation config, not on this view. Its
        // return values decide whether the kit's own click handling still runs.
        RongConfigCenter.conversationConfig()
            .setViewModelProcessor(object : IMessageViewModelProcessor {
                /**
                 * @param clickType 点击事件类型
                 * @param data 点击信息
                 * @return true 表示事件已消费，false 表示事件未消费
                 */
                override fun onViewClick(
                    viewModel: MessageViewModel?,
                    clickType: Int,
                    data: UiMessage?
                ): Boolean {
                    // Only clickType -1 is handled. Every other type returns false, so the kit
                    // keeps its default behaviour.
                    when (clickType) {
                        -1 -> {
                            // For text, image, sight, voice, HQ voice and gift messages, this
                            // click deletes the message by its id through RongIMClient.
                            if (data?.content is TextMessage || data?.content is ImageMessage || data?.content is SightMessage
                                || data?.content is VoiceMessage || data?.content is HQVoiceMessage || data?.content is CustomGiftMessage){
                                val message = data.message
                                RongIMClient.getInstance().deleteMessages(
                                    intArrayOf(message.messageId),
                                    object : RongIMClient.ResultCallback<Boolean>() {
                                        // The on-screen list changes only after the deletion
                                        // succeeds. It drops the UiMessage and then refreshes all
                                        // messages. On error nothing is changed, and the message
                                        // stays visible.
                                        override fun onSuccess(success: Boolean?) {
                                            viewModel?.uiMessages?.remove(data)
                                            viewModel?.refreshAllMessage()
                                        }

                                        override fun onError(errorCode: RongIMClient.ErrorCode?) {
                                        }
                                    }
                                )
                                // This returns true right away, before the asynchronous deletion
                                // ends, so the kit does not also handle the click.
                                return true
                            }

                            // Clicks on SexTipMessage are consumed and nothing else happens.
                            if (data?.content is SexTipMessage){
                                return true
                            }
                            return false
                        }
                        else ->
                            return false
                    }
                }

                override fun onViewLongClick(
                    viewModel: MessageViewModel?,
                    clickType: Int,
                    data: UiMessage?
                ): Boolean {
                    // Both conditions must hold. For example, if getDoubleClick(targetId) returned
                    // 1,000,000 and the current time is 1,130,000, the gap is 130,000 ms, which is
                    // more than 120,000, so the action is added. With a gap of 100,000 it is not
                    // added. The add happens again on every long press that qualifies.
                    if (isShowDouble) {
                        if (System.currentTimeMillis() - SaveSystemUtil.getDoubleClick(targetId) > 120000L){
                            MessageItemLongClickActionManager.getInstance()
                                .addMessageItemLongClickAction(messageItemLongClickAction)
                        }
                    }
                    // Long presses are consumed only for CustomQbtMessage, which suppresses the
                    // kit's long-press menu for that type. All other messages go on to the menu.
                    return (data?.message?.content is CustomQbtMessage)
                }
            })
        //添加评论消息
        if (AppUtils.appIsLisaAnchor()){
            // Builds a menu item titled with R.string.comment_message. Its showFilter lists the
            // item only for TextMessage content whose senderUserId differs from the current
            // account uid.
            val action = MessageItemLongClickAction.Builder()
                .title(getString(R.string.comment_message))
                .actionListener(object : MessageItemLongClickAction.MessageItemLongClickListener{
                    override fun onMessageItemLongClick(
                        context: Context?,
                        message: UiMessage
                    ): Boolean {
                        // The listener acts only when the sender is the current account uid and
                        // the content is a TextMessage. In every other case it returns false,
                        // which leaves the click unconsumed.
                        if (message.senderUserId == AccountManager.getInstances().uid){
                            if (message.content is TextMessage){
                                //评论审核消息
                                val comment = (message.message.content as TextMessage).content
                                // The dialog receives both the raw text and the UiMessage, so it
                                // can refer back to the message.
                                showCommentDialog(comment, message)
                                return true
                            }
                        }
                        return false
                    }
                }).showFilter { it.senderUserId != AccountManager.getInstances().uid && it.content is TextMessage }
                .build()
            // Registered on the shared long-press manager, so the item appears for message menus
            // beyond this one fragment instance.
            MessageItemLongClickActionManager.getInstance()
                .addMessageItemLongClickAction(action)
        }
    }
}
