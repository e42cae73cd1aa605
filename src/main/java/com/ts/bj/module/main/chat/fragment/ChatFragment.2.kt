/*
 * Extends the IM kit's ConversationFragment with the app's own chat behaviour. onViewCreated first
 * reads the target id and conversation type from the host activity's intent, then sets up the
 * voice-send interceptor, the two view models and the gift and common-phrase boards. After that it
 * registers observers on its own view model, the activity-scoped ChatViewModel and many
 * LiveDataBus channels. Those observers insert local tip, privacy, coin and comment messages,
 * rewrite or refresh messages after translation and unlock events, and drive the blocking, call
 * and gift dialogs. Every observer is bound to viewLifecycleOwner, and almost every step reads
 * targetId and conversationType, so both must be set first.
 */
package com.ts.bj.module.main.chat.fragment

import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrivio.lib.im.IMHelper
import com.jalrivio.lib.im.db.entity.ImUserEntity
import com.jalrivio.lib.im.manager.ImUserManager
import com.jalrivio.lib.im.ry.message.CMDTranslateMessage
import com.jalrivio.lib.im.ry.message.CommentShowMessage
import com.jalrivio.lib.im.ry.message.IMTipMessage
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.gift.GiftBean
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.im.event.IMEvent
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.onMultiClickListener
import com.ts.bj.libcommon.widget.CustomImageView
import com.ts.bj.libcommon.widget.commonLan.CommonPluginBoard
import com.ts.bj.libcommon.widget.gift.GiftPluginBoard
import com.ts.bj.module.main.R
import com.ts.bj.module.main.adapter.QuickReplyAdapter
import com.ts.bj.module.main.chat.ChatActivity
import com.ts.bj.module.main.chat.ChatViewModel
import io.rong.imkit.IMCenter
import io.rong.imkit.RongIM
import io.rong.imkit.conversation.ConversationFragment
import io.rong.imkit.conversation.extension.component.inputpanel.InputPanel
import io.rong.imkit.manager.AudioRecordManager
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import pub.devrel.easypermissions.EasyPermissions

/**
 * <pre>
 * desc   : 聊天
 * </pre>
 */
class ChatFragment : ConversationFragment(), EasyPermissions.PermissionCallbacks {

    /**
     * Read from the "targetId" intent extra in onViewCreated. When the extra is missing, Kotlin's
     * toString() on null stores the text "null" instead of leaving the property uninitialised.
     */
    lateinit var targetId: String
    /**
     * Set the same way from the "ConversationType" extra. Later code compares it with "group" to
     * choose between group and one-to-one behaviour.
     */
    private lateinit var conversationType: String
    /**
     * Fragment-scoped, because it is created with ViewModelProvider(this). It supplies the free
     * card, standard tip, quick reply, ban status, block result, friend-card and group-audio
     * results observed below.
     */
    private lateinit var mViewModel: ChatFragmentViewModel
    /**
     * Taken from getRongExtension(). When that returns null, every input-panel setup below is
     * skipped through safe calls.
     */
    private var inputPanel: InputPanel? = null
    /**
     * The edit box found in the input panel root. It is capped at 150 characters.
     */
    private var editTv: EditText? = null
    /**
     * Set by casting requireActivity(), so hosting this fragment in any other activity throws
     * ClassCastException in onViewCreated.
     */
    private var chatActivity: ChatActivity? = null
    /**
     * Activity-scoped, so it is shared with ChatActivity. Here it only delivers sendComment
     * results.
     */
    var chatViewModel: ChatViewModel? = null

    //大礼物
    private var giftPlugin: GiftPluginBoard? = null

    //常用语
    private var commonPlugin: CommonPluginBoard? = null
    /**
     * Container returned by getBoardContainer(). Both plugin boards are created only when it is
     * non-null; otherwise their observers below are never attached.
     */
    private var mViewGroup: ViewGroup? = null

    //背景
    private var giftView: View? = null
    /**
     * These views are looked up from the input panel root inside the inputPanel block, so they
     * stay null when the panel is absent.
     */
    private var ivGift: ImageView? = null
    private var addAsk: ImageView? = null
    private var ivCommon: ImageView? = null
    private var viewAsk: View? = null
    private var imFree: AppCompatTextView? = null
    private var giftTip: AppCompatTextView? = null
    private var quickRepy: RecyclerView? = null

    //Adapter
    private var quickAdapter: QuickReplyAdapter? = null
    /**
     * Set to true only when officialId contains targetId. In that case the gift button is greyed
     * and disabled.
     */
    private var isOfficial = false
    /**
     * Dismissed once sendComment reports success.
     */
    private var commentDialog: CustomDialog? = null
    /**
     * Copied into the CommentShowMessage content when a comment result arrives.
     */
    private var commentContent: String? = null

    /**
     * All setup runs after super.onViewCreated. Because observers use viewLifecycleOwner, they are
     * removed with the view and registered again if the view is recreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        chatActivity = requireActivity() as ChatActivity
        targetId = activity?.intent?.getStringExtra("targetId").toString()
        conversationType = activity?.intent?.getStringExtra("ConversationType").toString()
        // Installs a send interceptor on the shared AudioRecordManager, built from this
        // conversation's ids. That is why targetId and conversationType are read first.
        AudioRecordManager.getInstance().setSendIntercept(VoiceSendIntercept(targetId, conversationType))
        mViewModel = ViewModelProvider(this)[ChatFragmentViewModel::class.java]
        chatViewModel = activity?.let { ViewModelProvider(it)[ChatViewModel::class.java] }
        inputPanel = getRongExtension()?.inputPanel
        //主播端不查询免费卡
        if (!AppUtils.appIsLisaAnchor()) {
            // The free card is queried only when appIsLisaAnchor() is false. The observer is still
            // registered on every build, so on the other build imFree keeps its layout visibility.
            mViewModel?.getFreeCard()
        }
        // This observer is registered before imFree is looked up further down. LiveData delivers
        // values only once the owner is at least STARTED, which is after this method returns, so
        // imFree is already assigned by then. A null value counts as not true and hides the label.
        mViewModel?.freeCard?.observe(viewLifecycleOwner) {
            imFree?.visibility = if (it == true) View.VISIBLE else View.GONE
        }
        // The standard-price tip is requested only for one-to-one chats whose targetId does not
        // start with "admin", and only while getVideoCallPrivate(targetId) is true. When
        // officialId exists, targets it contains are excluded here because they get the official
        // tip just below. When officialId is null, getVideoCallPrivate alone decides.
        if (!targetId.startsWith("admin") && conversationType != "group") {
            if (AccountManager.getInstances().officialId != null) {
                AccountManager.getInstances().officialId?.let {
                    //显示标准价语句
                    if (!it.contains(targetId) && SaveSystemUtil.getVideoCallPrivate(targetId)) mViewModel?.getStandardTip()
                }
            } else {
                //没有官方公众号的也需要判断
                if (SaveSystemUtil.getVideoCallPrivate(targetId)) mViewModel?.getStandardTip()
            }
        }

        //官方信息
        AccountManager.getInstances().officialId?.let {
            // For an official target, an IMTipMessage is inserted into the local conversation as
            // an outgoing message already marked SENT. Then saveVideoCallPrivate(targetId) is
            // called. The same getVideoCallPrivate check gates this tip and the standard-price
            // request above.
            if (it.contains(targetId) && SaveSystemUtil.getVideoCallPrivate(targetId)) {
                var officialTipMessage = IMTipMessage.obtain(getString(com.ts.bj.module.main.R.string.chat_official_account_tip))
                RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.SENT, officialTipMessage, null)
                SaveSystemUtil.saveVideoCallPrivate(targetId)
            }
        }
        //显示标准价语句
        mViewModel?.standardTip?.observe(viewLifecycleOwner) {
            // Only a true value shows the toast. It uses the same chat_official_account_tip string
            // as the official tip and passes lifecycleScope and 7 to YiYanToast.
            if (it){
                YiYanToast.showToast(lifecycleScope,
                    getString(com.ts.bj.module.main.R.string.chat_official_account_tip),7 )
            }
        }
        mViewModel?.quickReply?.observe(viewLifecycleOwner) { res ->
            if (null != res) {
                // A null or empty ban is set to "1" on the emitted object itself, so putBanConfig
                // never receives an empty first argument.
                if (res.ban.isNullOrEmpty()) {
                    res.ban = "1"
                }
                // The second argument is "11" when ban is "1" and "13" for any other value. For
                // example, ban "0" gives putBanConfig("0", "13"), and a missing ban gives ("1",
                // "11").
                mViewModel.putBanConfig(res.ban, if (res.ban == "1") "11" else "13")
            }
        }

        mViewModel?.consumeData?.observe(viewLifecycleOwner) {
            // 只有女主播会消费额度
            if (!AppUtils.appIsLisaAnchorGirl()) {
                // On every build except the anchor-girl one, consumeData is ignored and nothing is
                // saved.
                return@observe
            }
            SaveSystemUtil.saveExceedChatQuota(it)
        }

        // Read from the user cache now and used later for the header avatar. A cache miss leaves
        // it null, and the avatar load is skipped.
        val lw: ImUserEntity? = ImUserManager.getInstance().getImUserFromCache(targetId)
        editTv = inputPanel?.getRootView()?.findViewById(R.id.edit_btn)
        // setFilters replaces any filters the edit text already had with this single 150-character
        // limit.
        editTv?.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(150)))
        mViewGroup=getBoardContainer()
        if (mViewGroup!=null){
            // Both boards share the same container and receive this fragment twice, once for each
            // of the last two constructor parameters.
            giftPlugin= GiftPluginBoard(requireContext(),mViewGroup!!,this,this)
            commonPlugin=CommonPluginBoard(requireContext(),mViewGroup!!,this,this)
        }
        LiveDataBus.get().with("liveDataBusConsumeSuccess", String::class.java).observe(viewLifecycleOwner, Observer<String> {
            // Only the value "1" adds the consume explanation tip; any other value does nothing.
            if (it == "1")
                sendAskTipView(resources.getString(R.string.task_explain_consume))
        })

        LiveDataBus.get().with("quickreplyconolete").observe(viewLifecycleOwner, {
            if (it == true){
                // The quota is saved before the tip view is added. Only a true value on the
                // channel triggers either step.
                SaveSystemUtil.saveAvailableQuickQuota()
                sendAskTipView(resources.getString(R.string.chat_quick_gift))
            }
        })
        LiveDataBus.get().with("charge_success").observe(viewLifecycleOwner, {
            // 充值后刷新
            getAgamFree(this, it)
        })

        // On each hang_up event a new observer is attached to the extension's tokenData. If
        // tokenData already holds a value, the new observer receives it straight away. A null
        // token ends the block.
        LiveDataBus.get().with("hang_up").observe(viewLifecycleOwner, {
            getExtensionViewModel()?.sendChatViewmodel?.tokenData?.observe(viewLifecycleOwner, {
                val data = it ?: return@observe
                saveSmallBackToken(data)
                // The auto-response timer is keyed by this conversation's targetId. It runs only
                // on the anchor-girl build while textInvitaion is set.
                if (AppUtils.appIsLisaAnchorGirl() && BaseApplication.getSInstance().textInvitaion) {
                    // 这里用的会话的targetId
                    saveAutoResponseTimer(targetId)
                }
                // If the voice toggle view is missing, the elvis return ends the observer before
                // dealVideoCall runs. The call passes 1, and ALI_ISNOTUPDATE when
                // getIsAutoPlus4call() is true, otherwise ALI_ISUPDATE. Both callback methods do
                // nothing.
                NewMessageUtil.dealVideoCall(this, data, conversationType, targetId, 1, inputPanel?.voiceToggleView?.isSelected
                    ?: return@observe, if (data.getIsAutoPlus4call()) ALI_ISNOTUPDATE else ALI_ISUPDATE, object : NewMessageUtil.NewMessageCallback {
                    override fun callBack(type: NewMessageUtil.CallType?) = Unit

                    override fun callerror(type: Boolean?) = Unit

                })
            })
        })
        LiveDataBus.get().with("message_receive_gift", IMEvent::class.java).observe(viewLifecycleOwner) {
            // When the toggle exists and is not selected, only the simpleToast carrying the
            // event's msgId runs. A null panel or toggle makes the comparison with false fail, so
            // processing continues with "0" instead.
            if (inputPanel?.getVoiceToggleView()?.isSelected == false) {
                simpleToast(SocialAccountActivity.TYPE_MESSAGE_CHANGE, "type", it.msgId.toString())
                return@observe
            }
            it ?: return@observe
            simpleToast(SocialAccountActivity.TYPE_MESSAGE_CHANGE, "type", "0")

            // When checkBitmap accepts translateUri, a blurred copy of that bitmap is stored on
            // the event as bytes in bitmapMap. Otherwise bitmapMap is left untouched.
            if (ImageUtils.checkBitmap(it.translateUri)) {
                ImageUtils.getBitmap(File(it.translateUri)).blurBitmap()?.let { small ->
                    it.bitmapMap = ImageUtils.bitmap2Bytes(small)
                }
            }
            // The UI message is marked CUSTOMIZATION before any of the type-specific branches
            // below read it.
            it.uiMessage.bizType = UIMessage.CUSTOMIZATION

            // A VideoCoinMessage with "70" is inserted locally only when no video call is active
            // and NewMessageUtil does not treat the content as native. Both callbacks are empty,
            // so an insert failure is ignored.
            if (!VideoManager.isVideoCalling() && !NewMessageUtil.isNativeMessage(it.uiMessage.content)) {
                val videoCoin = Message.obtain(it.uiMessage.targetId, Conversation.ConversationType.PRIVATE, VideoCoinMessage.obtain("70"))
                RongIM.getInstance().insertOutgoingMessage(videoCoin, object : RongIMClient.ResultCallback<Message>() {
                    override fun onSuccess(t: Message?) {
                    }

                    override fun onError(p0: RongIMClient.ErrorCode?) {
                    }

                })
            }

            //总开关不可用，不用翻译功能
            if (!NewMessageUtil.isOpenTranslate()) {
                // With translation switched off, a TranslateTopMessage is inserted and the
                // per-type handling below is skipped entirely.
                val translateTopTip: Message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, TranslateTopMessage.obtain("is_open_translate"))
                RongIM.getInstance().insertOutgoingMessage(translateTopTip, object : RongIMClient.ResultCallback<Message>() {
                    override fun onSuccess(message: Message?) {
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode?) {
                    }
                })
                // Ids are compared as strings. The template status is updated for msgId only when
                // it differs from the UI message's own messageId.
                if (it.uiMessage.messageId.toString() != it.msgId.toString()) {
                    TemplateMessageUtil.updateTemplateMessageStatus(it.msgId)
                }
                return@observe
            }

            //文本
            if (it.uiMessage.content is TextMessage) {
                //处理翻译结果
                if (it.isSuccess) {
                    // A successful event already carries the result, so it is applied directly.
                    dealTranslateResultMessage(it)
                } else {
                    // consumeSciMessage receives the activity's current translateUrl value. A true
                    // result starts translation. False leads to the error path, where runBlocking
                    // holds the observer's main thread until callIntoRongMessageError finishes.
                    val result = NewMessageUtil.consumeSciMessage(chatActivity, chatActivity?.translateViewModel?.translateUrl?.value, it)
                    if (result) {
                        translateMessage(it)
                    } else {
                        runBlocking {
                            callIntoRongMessageError(it.uiMessage.message)
                        }
                    }
                }
                return@observe
            }

            //文本短语
            if (it.uiMessage.content is CMDTranslateMessage) {
                // The message row is looked up by msg_uid inside lifecycleScope. It is marked
                // changed only when a row is found.
                lifecycleScope.launch {
                    im_conversation_fragment?.findViewUIMessageTask((it.uiMessage.content as CMDTranslateMessage).msg_uid) {
                        it?.let {
                            im_conversation_fragment?.addMessageChanged(it)
                        }
                    }

                }
                return@observe
            }


            //语音
            if (it.uiMessage.content is VoiceMessage) {
                val path = ((it.uiMessage.content) as VoiceMessage).getUri().getPath()
                // Only an mp3 path with a successful result is rewritten. A null or empty path
                // from getUri() falls through to the translation request below.
                if (!path.isNullOrEmpty() && path.contains("mp3") && (it.isSuccess)) {
                    //处理语音
                    val message: Message = it.uiMessage.message

                    //动态替换消息
                    val dynamicVoiceMessage: DynamicVoiceMessage = (message.content as VoiceMessage).dynamicVoiceMessage(Uri.parse(it.translateUri), it.duration.toInt(), VoiceMessage.TEMPLATE)
                    // The in-memory message content is swapped for a DynamicVoiceMessage built
                    // from translateUri and the event's duration, before the stored copy is
                    // replaced.
                    message.content = dynamicVoiceMessage
                    // Deletion by msgId must succeed before the new content is inserted, so a
                    // failed delete leaves the original message in place. The temporary file at
                    // translateUri is removed only after the insert succeeds, so a failed insert
                    // keeps the file.
                    IMCenter.getInstance().deleteMessages(intArrayOf(it.msgId), object : RongIMClient.ResultCallback<Boolean>() {
                        override fun onSuccess(p0: Boolean?) {
                            IMCenter.getInstance().insertMessage(message.getTargetId(), Conversation.ConversationType.PRIVATE, message.getSenderUserId(),
                                message.getContent(), object : RongIMClient.ResultCallback<Message>() {
                                    override fun onSuccess(p0: Message?) {
                                        //删除临时文件
                                        FileUtils.deleteFile(it.translateUri)
                                    }

                                    override fun onError(p0: RongIMClient.ErrorCode?) {
                                    }
                                })
                        }

                        override fun onError(p0: RongIMClient.ErrorCode?) {
                        }
                    })

                    return@observe
                }

                // The result is null when the activity, translateViewModel, its value or the url
                // is missing. Null is treated the same as false and takes the error path.
                val result = chatActivity?.translateViewModel?.translateUrl?.value?.url?.let { url ->
                    NewMessageUtil.consumeSciVoiceMessage(
                        url, it
                    )
                }
                if (result == true) {
                    translateMessage(it)
                } else {
                    runBlocking {
                        callIntoRongMessageError(it.uiMessage.message)
                    }
                }
            }
        }

        //翻译结果回写到对应消息
        LiveDataBus.get().with("message_translate_receive", CMDTranslateMessage::class.java).observe(viewLifecycleOwner) { message ->
            if (message != null) {
                // The matching UIMessage gets translate status 5 and the translated text, and only
                // that row is refreshed. The lookup through im_conversation_fragment below still
                // runs when findUIMessage returns null.
                val uiMessage = mMessageViewModel.findUIMessage(message.msg_uid)
                if (uiMessage != null) {
                    uiMessage.setTranslateStatus(5)
                    uiMessage.setTranslatedContent(message.translate_text)
                    mMessageViewModel.refreshSingleMessage(uiMessage)
                }
                viewLifecycleOwner.lifecycleScope.launch {
                    im_conversation_fragment?.findViewUIMessageTask(message.msg_uid) {
                        it?.let {
                            im_conversation_fragment?.addMessageChanged(it)
                        }
                    }
                }
            }
        }

        // 隐私政策提示消息
        SingleEventLiveDataBus.get().with("socialaccount").observe(viewLifecycleOwner) {
            // Starts from an empty PrivacyContent and keeps it unless the event value is a
            // PrivacyContent. Any other payload therefore ends up in the default branch.
            var message: SocialAccountMessage = SocialAccountMessage.obtain()
            var privacyContent: PrivacyContent?  = PrivacyContent()

            if (it is PrivacyContent) {
                privacyContent = it
            }

            if(!privacyContent?.content.isNullOrBlank()){
                // Content containing "[{" is parsed with Annotation.parse. Only the first entry's
                // start and end are used, joined around "#twsafe#" and shown under the
                // important-notice title.
                if(privacyContent?.content!!.contains("[{")) {
                    val array = Annotation.parse(privacyContent?.content)
                    val privacy = (array as List<Annotation>)
                    val startTag = privacy.get(0).getStart()
                    val endTag = privacy.get(0).getEnd()
                    val notice = "${startTag}#twsafe#${endTag}"
                    message.title = getString(R.string.chat_important_notice)
                    message.content = notice
                }else{
                    // Any other non-blank content is used unchanged and no title is set.
                    message.content = privacyContent?.content
                }
            }else{
                //默认数据
                val startTag = LanguageSettings.getBaseVersion().bbsLink
                val endTag = LanguageSettings.getBaseVersion().bbsLinkTitle
                val notice = "${startTag}#twsafe#${endTag}"

                message.title = getString(R.string.chat_important_notice)
                message.content = notice
            }

            // The notice is inserted locally as a SENT outgoing private message. Both callbacks
            // are empty, so a failure is silent.
            RongIM.getInstance().insertOutgoingMessage(
                Conversation.ConversationType.PRIVATE, targetId,
                Message.SentStatus.SENT, message, 0, object : RongIMClient.SendMessageCallback() {
                    override fun onSuccess(p0: Int?) {

                    }
                    override fun onError(p0: Int?, p1: RongIMClient.ErrorCode?) {

                    }

                }
            )
        }
        //礼物选择
        giftPlugin?.giftLiveData?.observe(viewLifecycleOwner, {
            // In outgoingCallEarMode the extension board is closed before the gift is handled. A
            // null gift then ends the observer.
            if (HeadsetUtil.outgoingCallEarMode) {
                getExtensionViewModel()?.extensionBoardState?.postValue(false)
            }
            val giftBean: GiftBean = it ?: return@observe
            val totalList = giftPlugin?.viewModel?.giftData?.value
            // The send tip is offered only when the gift data has a first group whose list is
            // non-null.
            if (totalList?.data != null) {
                val currentGroup = totalList.data[0]?.getList()
                if (currentGroup != null) {
                    addTips(giftBean, getString(R.string.send_gift), object : OnCoinClickListener {
                        override fun businessOnItemClick() {
                            // A listPath containing "un_using_img" shows the warning dialog
                            // instead of sending. The dialog's push action starts a video call
                            // through ChatActivity.onVideoCall(false, conversationType).
                            if (giftBean.listPath.contains("un_using_img")) {
                                val coinDialog = CoinDialogFragment(R.mipmap.icon_warning_gift, String.format(getString(R.string.imcAlertGift), giftBean.name))
                                coinDialog.push { (activity as ChatActivity).onVideoCall(false, conversationType) }
                                coinDialog.show(childFragmentManager, "Alert_coin")
                            } else {
                                // The gift is cached before sendMessage is called, so anything
                                // reading it from mSendMessageCallback sees this gift.
                                getExtensionViewModel()?.sendChatViewmodel?.cacheSendGiftData = giftBean
                                RongIM.getInstance().sendMessage(exchange(giftBean), "", "", mSendMessageCallback)

                            }
                        }
                    }, false, "gift_chargeGift")
                }
            }
        })
        //常用语
        commonPlugin?.commonLanLiveData?.observe(viewLifecycleOwner,{
            // A chosen phrase replaces whatever was typed; it is not appended.
            inputPanel?.editText?.text?.clear()
            inputPanel?.editText?.setText(it)
        })

        inputPanel?.voiceToggleView?.setOnClickListener{
        }

        // Only logs board state changes; it takes no other action.
        getExtensionViewModel()?.extensionBoardState?.observe(viewLifecycleOwner) {
            SaveYLog.logw("ChatFragment", "im....extensionBoardState$it")
        }
        //获取输入框数据
        inputPanel?.getRootView()?.let { rootView ->
                rootView.findViewById<ImageView>(R.id.custom_image_btn)?.setOnClickListener {
                // With the beauty switch already on, the album opens straight away. Otherwise
                // ChatBeautyDialogFragment is shown first.
                if (GuideBeautySharedPreferences.isBeautySwitch()) {
                    openAlbum()
                    return@setOnClickListener
                }
                val alertBubble = ChatBeautyDialogFragment()
                alertBubble?.push {
                    // A null dialog result cancels. A non-null result opens the album and then
                    // calls bannedAuthorization.
                    if (it == null) return@push
                    openAlbum()
                    mViewModel?.bannedAuthorization()
                }
                alertBubble?.show(childFragmentManager, "Alert_beauty")
            }
            mViewModel?.banUserStatus?.observe(viewLifecycleOwner) {

                // Results that arrive while the activity is finishing or destroyed are dropped
                // before any UI work.
                if (chatActivity?.isFinishing == true || chatActivity?.isDestroyed == true) {
                    return@observe
                }
                // Loading is hidden for every result, including null. It pairs with the
                // showLoading call the video button makes before getBanUser.
                chatActivity?.hideLoading()
                if (it == null) {
                    return@observe
                }
                // A value of 2 shows a confirmation dialog on the top active activity, and its
                // confirm button calls initToken2. Any other non-null value goes to getAgamFree
                // with VOICE_CALL.
                if (it == 2) {
                    lifecycleScope.launch {
                        //弹窗二次提醒
                        (BaseApplication.getSInstance().topActiveActivity as AppCompatActivity).let { activity ->
                            CoinDialogFragment(
                                R.mipmap.icon_svip_explain, getString(R.string.start_banuser_alert),
                                getString(R.string.ok), activity.getString(R.string.cancel), customDialogContent = activity.getString(
                                    R.string.do_not_interrupt
                                ),showBtn2=false
                            ).push {
                                chatActivity?.initToken2()
                            }.show(activity.supportFragmentManager, "Alert_return")

                        }
                    }
                } else {
                    getAgamFree(this@ChatFragment, LoadingAlert.VOICE_CALL)
                }
            }

            mViewModel?.setBlackBean?.observe(viewLifecycleOwner) {
                // On success the toast is shown, then Thread.sleep holds the observer's main
                // thread for 1000 ms before the activity finishes.
                if (it.data) {
                    ToastUtils.showShort(com.ts.bj.module.main.R.string.chat_ban_success)
                    Thread.sleep(1000)
                    chatActivity?.finish()

                }
            }
            // imFree is assigned here. The freeCard observer registered earlier writes to this
            // view.
            imFree = rootView.findViewById(R.id.tv_im_free)
            imFree?.setText(R.string.im_free)
            giftTip = rootView.findViewById(R.id.gift_tip_content)
            rootView.findViewById<ImageView>(R.id.send_rect)?.setOnClickListener(object : onMultiClickListener() {
                override fun onMultiClick(v: View?) {
                   // Taps are routed to sendMsgQuest through onMultiClickListener's onMultiClick,
                   // not through a plain click listener.
                   sendMsgQuest()
                }
            })
            rootView.findViewById<ImageView>(R.id.custom_emoji_btn).setOnClickListener {
                inputPanel?.showEmoji()
            }

            quickRepy = rootView.findViewById(R.id.recy_top_quick)
            // Quick replies scroll horizontally in a single row.
            quickRepy?.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            //Adapter
            quickAdapter = QuickReplyAdapter(requireContext(), R.layout.item_quick_rely)
            quickAdapter?.setOnItemChildClickListener { adapter, view, position ->
                val item = ChatAdapter.mutableList[position]
            }
            quickRepy?.adapter = quickAdapter
            ivCommon = rootView.findViewById(R.id.iv_common)
            ivCommon?.setOnClickListener {
                //切换图标 icon_input_set  icon_input_set_disable
                chatActivity?.isExpressionIsOpen = !(chatActivity?.isExpressionIsOpen ?: return@setOnClickListener)
                if (chatActivity?.isExpressionIsOpen == true) {
                    ivCommon?.setBackgroundResource(R.mipmap.icon_input_set)
                } else {
                    ivCommon?.setBackgroundResource(R.mipmap.icon_input_set_disable)
                }
                // The negated flag is posted. For example, if isExpressionIsOpen was false it
                // becomes true, the icon becomes icon_input_set, and false is posted on
                // "input_set".
                SingleEventLiveDataBus.get().with("input_set")
                        .postValue(!(chatActivity?.isExpressionIsOpen ?: return@setOnClickListener))

            }

            // The same button shows an add icon in group chats and a video icon in one-to-one
            // chats.
            if (conversationType == "group") {
                //群聊增加新图标
                rootView.findViewById<ImageView>(R.id.custom_video_btn).setImageResource(R.mipmap.btn_add_open)
            } else {
                rootView.findViewById<ImageView>(R.id.custom_video_btn).setImageResource(R.mipmap.btn_video)
            }
            rootView.findViewById<ImageView>(R.id.custom_video_btn)?.setOnClickListener(object : onMultiClickListener() {
                override fun onMultiClick(v: View?) {
                    // In a group, nothing happens while the small window is shown. Otherwise, when
                    // groupUser.audio_ok is not true (false or null), the root view is disabled,
                    // the keyboard and board are closed, and group audio starts for targetId.
                    if (conversationType == "group") {
                        //小窗口下不发起群语音
                        if (!BaseApplication.getSInstance().showSmallWindows) {
                            if (chatActivity?.groupUser?.audio_ok != true) {
                                // 防止二次点击
                                rootView.isEnabled = false
                                getExtensionViewModel()?.setSoftInputKeyBoard(false)
                                getExtensionViewModel()?.extensionBoardState?.postValue(false)
                                mViewModel?.groupAudioStart(targetId)
                            }
                        }

                    } else {
                        //单聊走begin接口
                        // 防止二次点击
                        rootView.isEnabled = false
                        getExtensionViewModel()?.setSoftInputKeyBoard(false)
                        getExtensionViewModel()?.extensionBoardState?.postValue(false)
                        chatActivity?.showLoading()
                        mViewModel?.getBanUser("2")
                        rootView.isEnabled = true
                    }

                }
            })

            addAsk = rootView.findViewById(R.id.custom_add_btn)
            viewAsk = rootView.findViewById(R.id.view_add_task)

            ivGift = rootView.findViewById(R.id.custom_gift_btn)
            giftView = rootView.findViewById(R.id.view_gift)

            addAsk?.setOnClickListener {
                // A web fragment that is already added blocks reopening; the check runs before the
                // delay.
                if (chatActivity?.mWebViewFragment?.isAdded == true) {
                    return@setOnClickListener
                }
                addAsk?.postDelayed({
                    // The URL is built after a 1000 ms delay. The anchor-girl build uses its own
                    // host with the account, targetId and current time. Other builds use
                    // LUCKY_INDEX with the app language, where "pt" becomes browser_language pt-BR
                    // and other languages pass through as they are.
                    val targetUrl = if (AppUtils.appIsLisaAnchorGirl()) {
                        "${ServerConfig.getHostConfig().lisaAnchoeGirl}idx?id=ljs-raw_global&platform_type=1&liao_user_id=${AccountManager.getInstances().account}&user_id_second=${targetId}&t=${System.currentTimeMillis()}"
                    } else {
                        KotlinUtil.joinChatLanguage(ServerConfig.getHostConfig().LUCKY_INDEX, "language=${I18NLanguageUtil.getLanguage(activity)}", if (I18NLanguageUtil.getLanguage(activity) == "pt") "&browser_language=pt-BR" else "&browser_language=${I18NLanguageUtil.getLanguage(activity)}")
                    }
                    // When showTestBtn is 1, the URL is passed through editWebUrl before it is
                    // opened.
                    val url = if (BaseApplication.getSInstance().showTestBtn == 1) KotlinUtil.editWebUrl(targetUrl) else targetUrl

                    chatActivity?.onFragmentOpen(WebViewFragment.newInstance(targetId, R.raw.video_guide, url, R.string.chat_ask_title, conversationType), conversationType, targetId, "task")
                    (activity as ChatActivity).bringFragmentToTop(WebViewFragment.TAG)
                }, 1000)

            }
            // The gift button is enabled by default and disabled only for targets contained in
            // officialId.
            ivGift?.isEnabled = true
            AccountManager.getInstances().officialId?.let {
                if (it.contains(targetId)) {
                    isOfficial = true
                    ivGift?.setImageResource(R.mipmap.btn_gift_gray)
                    //官方账号不可送礼
                    ivGift?.isEnabled = false
                }
            }

            //拿取礼物数据
            giftPlugin?.viewModel?.getGiftData()

            ivGift?.setOnClickListener {
                // chooseGift opens the board. The actual selection comes back through the
                // giftLiveData observer above.
                giftPlugin?.chooseGift()
            }

        }



        initGroupView()


        // Gender "2" in a one-to-one chat triggers the say-hi limit request; group chats never do.
        if (AccountManager.getInstances().gender == "2" && conversationType != "group") {
            //主动搭讪展示
            mViewModel?.getSayHiImLimit()
        }

        // Every target except "admin1" gets a profile header. It is inflated against the root for
        // layout params without being attached, and then added through addHeaderView.
        if (targetId != "admin1") {
            val headerView: View = LayoutInflater.from(requireContext()).inflate(R.layout.item_header_message, view as ViewGroup, false)
            val imgAvatar = headerView.findViewById<CustomImageView>(R.id.profile_avatar)
            // The avatar loads only when the earlier cache lookup found the user.
            lw?.run { GlideEngine.createGlideEngine().loadImage(requireContext(), avatar, imgAvatar) }
            val tvCheck = headerView.findViewById<AppCompatTextView>(R.id.tv_profile_check)
            AccountManager.getInstances().gender?.let {
                // Gender "1" shows check_her_profile and any other non-null value shows
                // check_his_profile. A null gender keeps the layout's text.
                when (it) {
                    "1" -> tvCheck.setText(R.string.check_her_profile)
                    else -> tvCheck.setText(R.string.check_his_profile)
                }
            }
            imgAvatar?.setOnClickListener {
            }
            addHeaderView(headerView)
        }
        LiveDataBus.get().with("liveDataBusMessageChange", Message::class.java).observe(viewLifecycleOwner) {
            var list: ArrayList<Message> = ArrayList()
            list.add(it)
            // The single message is wrapped in a list because updateMessageStatus takes a list.
            // Both callbacks are empty.
            mMessageViewModel.updateMessageStatus(list as List<Message>?, object : RongIMClient.OperationCallback() {
                override fun onSuccess() {

                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {

                }
            })
        }

        //广场是否可显示气泡
        mViewModel?.flowClickData?.observe(viewLifecycleOwner) { it ->
            val labelId: AddFiendBean = it
            //需要判断缓存，只显示一次
            if (labelId?.showFriendCard == "1" && !SaveSystemUtil.checkFriendCardData(it.id)) {
                SaveSystemUtil.saveAddFriendCardData(it.id)
                var positionAddTask = IntArray(2)
                // If viewAsk is null, the array stays at (0, 0). For example, at window y 1500 on
                // a density-3 screen, dp2px(32f) is 96, so the bubble is placed at y 1404.
                viewAsk?.getLocationInWindow(positionAddTask)

                showAddBuble(resources.getString(R.string.bubble_add_task), positionAddTask[0], positionAddTask[1] - ConvertUtils.dp2px(32f))
                // The follow-up bubble and the friend card are two separate coroutines, each
                // waiting 3000 ms. Fragment lifecycleScope cancels them if the fragment is
                // destroyed first.
                lifecycleScope.launch {
                    delay(3000)
                    postShowAddBuble(resources.getString(R.string.bubble_add_task), positionAddTask[0], positionAddTask[1] - ConvertUtils.dp2px(32f))
                }

                lifecycleScope.launch {
                    delay(3000)
                    // The anchor variant of the card text is used when isLisaLoveAnchor() is true.
                    // The card's button calls refreshReceiveText.
                    val html = resources.getString(if (BaseApplication.getSInstance().isLisaLoveAnchor()) R.string.friend_card_content_anchor else R.string.friend_card_content)
                    //展示卡
                    showFriendCard(html, resources.getString(R.string.load_button_know), View.OnClickListener { refreshReceiveText() }, targetId)

                }
            }


        }

        mViewModel?.startGroupAudio?.observe(viewLifecycleOwner) {
            // Group audio results only hide the loading indicator here.
            chatActivity?.hideLoading()
        }

        LiveDataBus.get().with("gift_charge_click").observe(viewLifecycleOwner, Observer {
        })
        //使用扩展消息唤起，别的不要用
        LiveDataBus.get().with("liveDataBusMessageStatusChange", ArrayList::class.java).observe(viewLifecycleOwner, Observer {
            // The payload is cast unchecked to a list of Message. After a successful update,
            // getData runs only if at least one message is of the CUSTOMER_SERVICE type.
            var list: ArrayList<Message> = it as ArrayList<Message>
            mMessageViewModel.updateMessageStatus(list, object : RongIMClient.OperationCallback() {
                override fun onSuccess() {
                    if (list.any { it.conversationType == Conversation.ConversationType.CUSTOMER_SERVICE }) {
                        //退款刷新
                        mViewModel?.getData()
                    }

                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {

                }
            })
        })

        LiveDataBus.get().with("liveDataBusMessageUnlock", Message::class.java).observe(viewLifecycleOwner, Observer {
            lifecycleScope.launch {
                // The message view is looked up first, and only a found message gets its status
                // updated.
                im_conversation_fragment?.findViewMessageTask(it) {
                    var list: ArrayList<Message> = ArrayList()
                    list.add(it)
                    mMessageViewModel.updateMessageStatus(list as List<Message>?, object : RongIMClient.OperationCallback() {
                        override fun onSuccess() {

                        }

                        override fun onError(errorCode: RongIMClient.ErrorCode?) {

                        }
                    })
                }
            }
        })


        val ivCover = view.findViewById<View>(R.id.replay_cover)
        //女主播点进来显示cover
        if (AppUtils.appIsLisaAnchorGirl()) {
            // The anchor-girl build asks IMHelper whether the last message is QBT, passing an
            // empty string and a callback built from the cover view and this fragment. Other
            // builds hide the cover.
            IMHelper.getInstance().checkLastMessageIsQBT(targetId, "",
                replayCoverCheck(ivCover, this)
            )
        } else {
            ivCover?.visibility = View.GONE
        }

        chatViewModel?.sendComment?.observe(viewLifecycleOwner) {
            //说明是接口调用成功
            commentDialog?.dismiss()
            // The notice title is the text of the commented message. Its msg_uid and timestamp
            // also come from that message, which ties the notice to it.
            val messageText = it.message.content as TextMessage
            var titleText = messageText.content

            var commonShow = CommentShowMessage.obtain()
            commonShow.content = commentContent
            commonShow.id = ""
            commonShow.title = titleText
            commonShow.notice_type = "2"
            commonShow.time = ""
            commonShow.to_uid = targetId
            commonShow.timestamp = it.sentTime
            commonShow.msg_uid = it.message.uId
            commonShow.type = ""
            // The insert time is 200 after the commented message's sentTime, so the notice sorts
            // after it. For example, 1000 becomes 1200.
            IMCenter.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId,
                    Message.SentStatus.SENT, commonShow, it.sentTime + 200, commentSendCallback(this))

        }
        mMessageViewModel.pageEventLiveData.observe(viewLifecycleOwner) {
            // The event is read through getContentIfNotHandled, and only whether it came back null
            // is logged.
            val pageContent = it?.getContentIfNotHandled()
            MppLog.e("WLMSG_load end ${pageContent == null}")
        }
    }
}
