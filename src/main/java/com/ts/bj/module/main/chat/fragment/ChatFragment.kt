/*
 * Sets up a chat conversation screen on top of the Rong IM kit's ConversationFragment. On creation
 * it opens a translation store and clears old entries. It then installs a message click and
 * long-click processor on the kit's shared conversation config, and reads fields of this fragment
 * such as isShowDouble, targetId and messageItemLongClickAction when doing so. When
 * AppUtils.appIsLisaAnchor() is true, it also adds a comment item to the message long-press menu.
 * The many view, dialog and counter fields hold screen state that other members of the class
 * share.
 *
 * Extends the IM kit's ConversationFragment with the app's own chat behaviour. onViewCreated first
 * reads the target id and conversation type from the host activity's intent, then sets up the
 * voice-send interceptor, the two view models and the gift and common-phrase boards. After that it
 * registers observers on its own view model, the activity-scoped ChatViewModel and many
 * LiveDataBus channels. Those observers insert local tip, privacy, coin and comment messages,
 * rewrite or refresh messages after translation and unlock events, and drive the blocking, call
 * and gift dialogs. Every observer is bound to viewLifecycleOwner, and almost every step reads
 * targetId and conversationType, so both must be set first.
 *
 * Extends the Rong conversation screen with quick replies, free-card display, gifts, a custom
 * plugin board and a ban/blacklist check that runs before video calls. Private handlers take
 * results from mViewModel, chatViewModel and the gift board, or clicks from views held in the
 * nullable fields, and update those views or start sends. targetId and mViewModel are lateinit, so
 * they must be assigned before any handler that reads them runs, or access throws. freeNum,
 * recommList and currentChar carry state between handlers, and mViewGroup hosts the plugin board
 * whose visibility follows the extension board state.
 *
 * Runs the chat conversation screen on top of the IM kit's conversation fragment. It routes to the
 * video waiting, profile detail and group audio screens, and it shows or hides a gift panel inside
 * the extension container. It passes message refreshes and removals to the inherited message view
 * model. initGroupView splits group chats from one-to-one chats. The one-to-one path requests
 * quick replies and level data, then initChatSocial observes the results to place the gift tip and
 * free-count labels, set the intercept level and record alerts. conversationType, targetId and
 * mViewModel are lateinit, so they must be assigned before initGroupView runs.
 *
 * Chat conversation screen built on the RongIM ConversationFragment that adds long-press menu
 * actions and a video-call entry point. setPornAlert and setTranslateNum build
 * MessageItemLongClickAction objects and register them with the global
 * MessageItemLongClickActionManager, so they apply to every message list that manager serves. The
 * fields mTranslateNum, curTranslateNum and messageItemLongClickAction carry state between those
 * registrations and the later long-press callbacks. sendVideoQuest first checks camera and
 * microphone permissions, then chooses a path by the account's gender value, and every successful
 * path routes to "/video/waiting". targetId and mViewModel are lateinit and must be assigned
 * before any of these methods or callbacks run.
 *
 * Extends the conversation screen so that text and image sends pass through account checks before
 * going out through SendImMsgManager as GROUP or PRIVATE messages. For accounts whose gender is
 * "2" in non-group chats, sending needs certification and then either the say-hi flag from
 * mViewModel or local message history. Images are picked with PictureSelector under request code
 * 110, and onActivityResult sends the chosen item. onResume installs a shared voice send intercept
 * and pushes the small-window flag. Two reflection helpers reach private members of the input
 * panel and extension.
 *
 * Handles taps on chat items passed in by the base conversation screen, choosing behaviour by a
 * numeric click type and the message content class. Voice message taps toggle playback through the
 * shared AudioPlayManager, accept and refuse taps send one request through mViewModel while
 * clickApply blocks repeats, and other types turn a system notice into a local message, open a
 * comment list, or fill the input box with a quick text. Portrait taps wait 400 ms under the
 * isClickIng guard, then either send a warning or open the user's detail page.
 *
 * Customizes the RongIM conversation screen for one chat target. It inserts local notice messages,
 * plays custom voice message types, shows dialogs, and routes recorded voice through
 * VoiceSendIntercept instead of the default sender. targetId must be assigned before any insert,
 * send or teardown helper runs, because every RongIM call here reads it. Notices are written with
 * insertOutgoingMessage marked SENT, so they are stored locally rather than delivered. Permission
 * results are forwarded to EasyPermissions, which calls back into onPermissionsDenied. On teardown
 * the fragment clears the voice intercept, stops playback and may send an automatic translate
 * message.
 */
package com.ts.bj.module.main.chat.fragment

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrivio.lib.im.IMHelper
import com.jalrivio.lib.im.db.entity.ImUserEntity
import com.jalrivio.lib.im.manager.ImUserManager
import com.jalrivio.lib.im.ry.message.BlockVoiceMessage
import com.jalrivio.lib.im.ry.message.CMDTranslateMessage
import com.jalrivio.lib.im.ry.message.CommentAudioMessage
import com.jalrivio.lib.im.ry.message.CommentMessage
import com.jalrivio.lib.im.ry.message.CommentShowMessage
import com.jalrivio.lib.im.ry.message.CustomGiftMessage
import com.jalrivio.lib.im.ry.message.CustomLocalVoiceMessage
import com.jalrivio.lib.im.ry.message.CustomQbtMessage
import com.jalrivio.lib.im.ry.message.CustomQuickTextMessage
import com.jalrivio.lib.im.ry.message.CustomSayHiVoiceMessage
import com.jalrivio.lib.im.ry.message.CustomSystemNoticeMessage
import com.jalrivio.lib.im.ry.message.IMTipMessage
import com.jalrivio.lib.im.ry.message.ReceivePlayFromMessage
import com.jalrivio.lib.im.ry.message.SexTipMessage
import com.jalrivio.lib.im.ry.message.SocialAccountMessage
import com.jalrivio.lib.im.ry.message.TranslateTopMessage
import com.jalrivio.lib.im.ry.message.VideoCallMessage
import com.jalrivio.lib.im.ry.message.VideoCoinMessage
import com.jalrivio.lib.im.translate.TranslationRepository
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.BanUserBean
import com.ts.bj.libcommon.bean.FlowClickBean
import com.ts.bj.libcommon.bean.GroupStartAudioBean
import com.ts.bj.libcommon.bean.QuickReplyBean
import com.ts.bj.libcommon.bean.SayHiImLimitBean
import com.ts.bj.libcommon.bean.SetBlackBean
import com.ts.bj.libcommon.bean.agora.StandardTipsBean
import com.ts.bj.libcommon.bean.charge.CheckBean
import com.ts.bj.libcommon.bean.gift.GiftBean
import com.ts.bj.libcommon.bean.user.AccountFreeCardBean
import com.ts.bj.libcommon.bean.user.MineSocialBean
import com.ts.bj.libcommon.callback.OnItemCallback
import com.ts.bj.libcommon.constant.ConsumeType
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.dialog.VideoCallTipDialog
import com.ts.bj.libcommon.im.IMUtils
import com.ts.bj.libcommon.im.event.IMEvent
import com.ts.bj.libcommon.im.manager.SendImMsgManager
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.manager.RequestErrorCodeManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.FastClickUtil
import com.ts.bj.libcommon.utils.FileUtils
import com.ts.bj.libcommon.utils.GsonUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.libcommon.utils.onMultiClickListener
import com.ts.bj.libcommon.widget.CustomImageView
import com.ts.bj.libcommon.widget.commonLan.CommonPluginBoard
import com.ts.bj.libcommon.widget.gift.GiftPluginBoard
import com.ts.bj.module.main.R
import com.ts.bj.module.main.activity.MessageCommentActivity
import com.ts.bj.module.main.adapter.ChatSocialAdapter
import com.ts.bj.module.main.adapter.QuickReplyAdapter
import com.ts.bj.module.main.chat.ChatActivity
import com.ts.bj.module.main.chat.ChatViewModel
import com.ts.bj.module.main.detail.MainDetailPageActivity
import com.ts.bj.module.main.dialog.FlowDaySelectDialog
import io.branch.referral.util.BranchEvent
import io.rong.imkit.IMCenter
import io.rong.imkit.MessageItemLongClickAction
import io.rong.imkit.MessageItemLongClickActionManager
import io.rong.imkit.RongIM
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.conversation.ConversationFragment
import io.rong.imkit.conversation.extension.InputMode
import io.rong.imkit.conversation.extension.RongExtension
import io.rong.imkit.conversation.extension.RongExtensionViewModel
import io.rong.imkit.conversation.extension.component.inputpanel.InputPanel
import io.rong.imkit.conversation.messgelist.viewmodel.IMessageViewModelProcessor
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel
import io.rong.imkit.event.uievent.PageEvent
import io.rong.imkit.event.uievent.ShowLongClickDialogEvent
import io.rong.imkit.feature.reference.ReferenceManager
import io.rong.imkit.manager.AudioPlayManager
import io.rong.imkit.manager.AudioRecordManager
import io.rong.imkit.model.UiMessage
import io.rong.imkit.picture.PictureSelector
import io.rong.imkit.picture.config.PictureMimeType
import io.rong.imkit.picture.engine.ImageEngine
import io.rong.imkit.picture.entity.LocalMedia
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.message.DynamicVoiceMessage
import io.rong.message.HQVoiceMessage
import io.rong.message.ImageMessage
import io.rong.message.InformationNotificationMessage
import io.rong.message.ReferenceMessage
import io.rong.message.SightMessage
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage
import java.io.File
import java.lang.reflect.Field
import java.util.ArrayList
import kotlinx.android.synthetic.main.rc_kit_conversation_fragment.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions

/**
 * Inherits the Rong conversation screen and receives EasyPermissions grant and denial results
 * through PermissionCallbacks.
 *
 * <pre>
 * desc   : 聊天
 * </pre>
 *
 * Conversation fragment that also receives EasyPermissions results, tied to one private
 * conversation through targetId.
 *
 * Also implements the permission callbacks, so it can take part in EasyPermissions request flows.
 *
 * Implements PermissionCallbacks so that EasyPermissions can report the outcome of the request
 * made in sendVideoQuest back to this fragment.
 */
class ChatFragment : ConversationFragment(), EasyPermissions.PermissionCallbacks {

    /**
     * Read from the "targetId" intent extra in onViewCreated. When the extra is missing, Kotlin's
     * toString() on null stores the text "null" instead of leaving the property uninitialised.
     * Peer id of the private conversation, used as the target of notifications, translation
     * requests and the video route.
     * 跟用户聊天对应的id
     * Declared lateinit, so it must be assigned before onResume or any send runs; it names the
     * conversation peer or group passed to every send call.
     * lateinit, so reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var targetId: String
    /**
     * Set the same way from the "ConversationType" extra. Later code compares it with "group" to
     * choose between group and one-to-one behaviour.
     * Compared only against "group". Any other value is treated as a one-to-one chat, both here
     * and in toggleGiftBoard.
     * Only the value "group" is tested; any other value sends as PRIVATE.
     * Compared with "private" to decide whether a portrait double tap may send a warning.
     */
    private lateinit var conversationType: String
    /**
     * Fragment-scoped, because it is created with ViewModelProvider(this). It supplies the free
     * card, standard tip, quick reply, ban status, block result, friend-card and group-audio
     * results observed below.
     * Used only for the balance check in sendVideoQuest, so reaching that branch before assignment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: ChatFragmentViewModel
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
    private var imFree: AppCompatTextView? = null //IM免费次数
    private var giftTip: AppCompatTextView? = null
    internal var quickRepy: RecyclerView? = null

    //Adapter
    private var quickAdapter: QuickReplyAdapter? = null
    internal var chatSocialAdapter: ChatSocialAdapter? = null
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
    internal var commentContent = ""
    /**
     * Each call to showFlowDialog overwrites this reference without dismissing the dialog it held
     * before.
     */
    private var flowDialog: CustomDialog? = null
    /**
     * Nullable, so showDaysPicker skips updating a view that is still null instead of failing.
     */
    var tvDays: AppCompatTextView? = null
    var tvPrice: AppCompatTextView? = null

    /**
     * Translation quota from the latest setTranslateNum call, compared against curTranslateNum.
     */
    private var mTranslateNum: Int = 0
    /**
     * Counts translations requested by this fragment instance. Nothing shown resets it.
     */
    private var curTranslateNum = 0 // current translating number
    /**
     * Becomes true once the translation count reaches the quota in setTranslateNum and never
     * returns to false in this code.
     * Read once in onDestroyView and cleared there, so the translate message goes out at most once
     * per view.
     */
    private var isSendTranslate = false
    /**
     * When isShowDouble is on and the time check passes, onViewLongClick adds this action to the
     * shared long-press menu manager.
     * Holds only the violation-alert action, because setTranslateNum uses a local variable with
     * the same name.
     * The action that sendWarnMsg unregisters from the shared long-click manager once the warning
     * has been sent.
     */
    private var messageItemLongClickAction: MessageItemLongClickAction? = null
    private var commentAction: MessageItemLongClickAction? = null
    private var translateAction: MessageItemLongClickAction? = null
    /**
     * Read by onViewLongClick as the first condition for adding messageItemLongClickAction to the
     * menu.
     * Mirrors the isRemind flag from the latest setPornAlert call.
     */
    private var isShowDouble: Boolean = false

    /**
     * Local count of remaining free uses. updateFreeCard seeds it from the bean, and
     * decrementFreeNum lowers it without waiting for a new bean.
     */
    private var freeNum =0
    private var freeCardBean: AccountFreeCardBean ?= null
    internal var recommList: List<String>?=null
    /**
     * Holds the last chosen quick phrase. Both quick-reply paths set it just before calling
     * sendMsgQuest.
     * Fallback text sent when the editor is empty; sendTextMsg clears it once a non-blank value
     * has been sent.
     */
    private var currentChar: String = ""
    /**
     * Sent as the "name" property on both voice application tracking events. It stays "" unless
     * something assigns it first.
     */
    var chatMediaInt: String = ""//接语音int
    // 发送安全提示
    /**
     * Only overwritten when remind_bool is true, so a later emission with remind_bool false keeps
     * the earlier alert text.
     * Must be non-blank for the warning to be sent.
     */
    private var antiAlert: String? = null//反诈评估内容提醒
    /**
     * Null until the first level data arrives. After that it is "2" when audio_button is true and
     * "1" otherwise.
     * Passed to IMUtils.getMessageTextExtra with every text send.
     */
    private var msgIntercept: String? = null//拦截程度 1全拦截 2话题类拦截

    /**
     * 防止双击某个选项
     */
    var isClickIng: Boolean = false
    var lastPressTime: Long = 0
    /**
     * 是否是双击事件
     * Read only after the 400 ms wait in clickPortrait, so a second tap can set it while the first
     * is waiting.
     */
    var isDoubleClick = false
    /**
     * Gate for accept and refuse requests, see the refuse branch.
     */
    var clickApply = true
    internal lateinit var translationRepository: TranslationRepository

    /**
     * 120000 ms is two minutes between warnings for the same targetId.
     */
    private val warnTimeRequest: Long = 120000; // 多长时间弹窗一次
    /**
     * Request code passed to EasyPermissions so the permission result can be matched to the video
     * request.
     */
    private val REQUESTVIDEO = 1

    // 权限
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
            commentAction = action
        }
    }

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
            mViewModel?.loadFreeCard()
        }
        // This observer is registered before imFree is looked up further down. LiveData delivers
        // values only once the owner is at least STARTED, which is after this method returns, so
        // imFree is already assigned by then. A null value counts as not true and hides the label.
        mViewModel?.freeCard?.observe(viewLifecycleOwner) {
            imFree?.visibility = if ((it?.count ?: 0) > 0) View.VISIBLE else View.GONE
        }
        // The standard-price tip is requested only for one-to-one chats whose targetId does not
        // start with "admin", and only while getVideoCallPrivate(targetId) is true. When
        // officialId exists, targets it contains are excluded here because they get the official
        // tip just below. When officialId is null, getVideoCallPrivate alone decides.
        if (!targetId.startsWith("admin") && conversationType != "group") {
            if (AccountManager.getInstances().officialId != null) {
                AccountManager.getInstances().officialId?.let {
                    //显示标准价语句
                    if (!it.contains(targetId) && SaveSystemUtil.getVideoCallPrivate(targetId)) mViewModel?.loadStandardTip()
                }
            } else {
                //没有官方公众号的也需要判断
                if (SaveSystemUtil.getVideoCallPrivate(targetId)) mViewModel?.loadStandardTip()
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
            if (it != null){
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
                handleQuickReply(res)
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
                saveTranslation(message)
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
            if (totalList?.list != null) {
                val currentGroup = totalList.list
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
                    clickImage()
                    return@setOnClickListener
                }
                val alertBubble = ChatBeautyDialogFragment()
                alertBubble?.push {
                    // A null dialog result cancels. A non-null result opens the album and then
                    // calls bannedAuthorization.
                    if (it == null) return@push
                    clickImage()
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
                chatActivity?.loadSuccess()
                if (it == null) {
                    return@observe
                }
                // A value of 2 shows a confirmation dialog on the top active activity, and its
                // confirm button calls confirmVideoCall. Any other non-null value goes to getAgamFree
                // with VOICE_CALL.
                if (it.isBan == 2) {
                    lifecycleScope.launch {
                        //弹窗二次提醒
                        (BaseApplication.getSInstance().topActiveActivity as AppCompatActivity).let { activity ->
                            CoinDialogFragment(
                                R.mipmap.icon_svip_explain, getString(R.string.start_banuser_alert),
                                getString(R.string.ok), activity.getString(R.string.cancel), customDialogContent = activity.getString(
                                    R.string.do_not_interrupt
                                ),showBtn2=false
                            ).push {
                                chatActivity?.confirmVideoCall()
                            }.show(activity.supportFragmentManager, "Alert_return")

                        }
                    }
                } else {
                    getAgamFree(this@ChatFragment, LoadingAlert.VOICE_CALL)
                }
            }

            mViewModel?.setBlackBean?.observe(viewLifecycleOwner) {
                // On success the toast is shown, then the activity finishes after a 1000 ms
                // delay.
                if (it.black_type != "0") {
                    ToastUtils.showShort(com.ts.bj.module.main.R.string.chat_ban_success)
                    lifecycleScope.launch {
                        delay(1000)
                        chatActivity?.finish()
                    }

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
                onQuickReplyItemClick(adapter, view, position)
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
                // The phrase board opens, and a second tap closes it.
                onAddPluginClick(it)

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
                        "${ServerConfig.getHostConfig().lisaAnchoeGirl}idx?id=ljs-raw_global&platform_type=1&liao_user_id=${AccountManager.getInstances().uid}&user_id_second=${targetId}&t=${System.currentTimeMillis()}"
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
                toggleGiftBoard(this, it)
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
            chatActivity?.loadSuccess()
        }

        // The gift board's diamond total opens earnings or recharge by gender.
        LiveDataBus.get().with("gift_charge_click").observe(viewLifecycleOwner, GenderChargeObserver())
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
                QbtStatusLambda(ivCover, this)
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
                    Message.SentStatus.SENT, commonShow, it.sentTime + 200, LocalInsertResultCallback(this))

        }
        mMessageViewModel.pageEventLiveData.observe(viewLifecycleOwner) {
            // The event is read through getContentIfNotHandled, and only whether it came back null
            // is logged.
            val pageContent = it?.getContentIfNotHandled()
            MppLog.e("WLMSG_load end ${pageContent == null}")
        }
    }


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
                            VideoCallTipDialog(requireContext(), VideoQuestClickCallback(this)).show()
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

    private fun openVideoWaiting(chatFragment: ChatFragment, view: View) {
        //判断当前是否有小窗
        if (!BaseApplication.sInstance.showSmallWindows) {

            val ret = ARouter.getInstance().build("/video/waiting")
            // Passes the chat partner's targetId as "uid", along with fixed type, method and
            // scenario strings for the waiting route.
            ret.withString("uid", chatFragment.targetId)
                    .withString("type", "from")
                    .withString("method", "2")
                    .withString("scenario", "4")
                    .navigation()
        } else {
            ToastUtils.show(R.string.rc_voip_occupying)
        }
    }

    private fun toggleGiftBoard(chatFragment: ChatFragment, view: View) {
        // The gift board never opens in group conversations.
        if (chatFragment.conversationType == "group") return

        // Hides the soft keyboard first so it does not cover the board that is about to open.
        chatFragment.getExtensionViewModel()?.setSoftInputKeyBoard(false)
        val viewGroup = chatFragment.mViewGroup
        val giftView = viewGroup?.let { chatFragment.giftPlugin?.view }
        if (viewGroup != null && giftView != null) {
            // A tap while the container is visible and already holds the gift view closes the
            // board. Otherwise the container's current contents, such as another plugin panel, are
            // replaced by the gift view, and the board opens.
            if (viewGroup.visibility == View.VISIBLE && viewGroup.indexOfChild(giftView) != -1) {
                chatFragment.getExtensionViewModel()?.extensionBoardState?.postValue(false)
            } else {
                viewGroup.removeAllViews()
                viewGroup.addView(giftView)
                viewGroup.visibility = View.VISIBLE
                // The input mode is posted as Other before the board state becomes true. Both
                // values are posted, so observers receive them asynchronously on the main thread.
                chatFragment.getExtensionViewModel()?.inputModeLiveData?.postValue(InputMode.Other)
                chatFragment.getExtensionViewModel()?.extensionBoardState?.postValue(true)
            }
        }
    }
    @Suppress("UNUSED_PARAMETER")
    private fun openDetail(chatFragment: ChatFragment, view: View) {
        // Set before navigating, so the detail screen can read where the visit came from.
        BaseApplication.sInstance.profileFrom="聊天页面大头像"
        val ret = ARouter.getInstance().build("/main/detail")
        ret.withString("uid", chatFragment.targetId)
                .navigation()
    }

    private fun removeMessage(chatFragment: ChatFragment, message: Message) {
        chatFragment.mMessageViewModel?.removeAndUpdate(message)
    }

    private fun showFlow(chatFragment: ChatFragment, bean: FlowClickBean) {
        chatFragment.showFlowDialog(bean)
    }

    private fun openGroupAudio(chatFragment: ChatFragment, bean: GroupStartAudioBean) {
        //跳转语音
        val ret = ARouter.getInstance().build("/group/audio")
        // All group extras come from chatActivity's groupUser. If either is null, those extras are
        // null strings and only the token and audio id are set.
        ret.withString("channelName", chatFragment.chatActivity?.groupUser?.group_id)
                .withString("AgoraToken", bean.agora_token)
                .withString("id", bean.audio_id)
                .withString("userbg", chatFragment.chatActivity?.groupUser?.group_avatar)
                .withString("username", chatFragment.chatActivity?.groupUser?.group_name)
                .withString("touid", chatFragment.chatActivity?.groupUser?.group_id)
                .navigation()
    }

    private fun refreshMessages(chatFragment: ChatFragment, list: ArrayList<*>) {
        TSLog.e("消息状态改变 ： " + list)
        // The list is untyped, so only Message elements are refreshed and anything else is
        // skipped.
        for (any in list) {
            if (any is Message) {
                chatFragment.mMessageViewModel?.refreshMessage(any)
            }
        }
        TSLog.e("消息更新后 ： " + list)
    }

    private fun refreshUnlock(chatFragment: ChatFragment, message: Message) {
        TSLog.e("message unlock $message")
        chatFragment.mMessageViewModel?.refreshUnlockMessage(message)
    }

    private fun checkPageEvent(pageEvent: PageEvent) {
        when (pageEvent) {
            is ShowLongClickDialogEvent -> {
            }
        }
    }

    private fun initGroupView() {
        //群隐藏语音通话 礼物
        if (conversationType != "group") {
            mViewModel.getQuickBean()
            //单聊
            chatViewModel?.friendFragmentLevel(targetId)
            initChatSocial()
        } else {
            // INVISIBLE keeps the layout space of the common icon and labels, while GONE removes
            // the gift icon and gift view from the layout entirely.
            ivCommon?.visibility = View.INVISIBLE
            ivGift?.visibility = View.GONE
            giftView?.visibility = View.GONE
            giftTip?.visibility = View.INVISIBLE
            imFree?.visibility = View.INVISIBLE
        }
    }
    private fun initChatSocial() {
        // A new adapter is created on every call, replacing any earlier instance.
        chatSocialAdapter = ChatSocialAdapter(requireContext())
        //获取社交信息
        chatActivity?.viewmodel?.userSocialConfig?.observe(viewLifecycleOwner, Observer {
            // The list is applied only when it is non-empty and hide does not contain "2".
            // Otherwise the adapter keeps whatever it held before.
            if (!it.list.isNullOrEmpty() && !it.hide.contains("2")){
                chatSocialAdapter?.setNewInstance(it.list.toMutableList())
            }
        })

        //直播跟礼物说明
        chatViewModel?.fragmentlevelData?.observe(viewLifecycleOwner, Observer {
            if (StringUtils.isSpace(it.gift_text)) {
                giftTip?.visibility = View.GONE
            } else {
                giftTip?.visibility = View.VISIBLE
                giftTip?.text = it.gift_text
            }

            // With the audio button, imFree moves to bias 0.56 and the gift tip to 0.78, and the
            // ask controls appear. Without it, the labels sit at 0.72 and 0.96 and the ask
            // controls are removed.
            if (it.audio_button) {
                val lp1 = imFree?.layoutParams as ConstraintLayout.LayoutParams
                lp1.horizontalBias = 0.56F
                imFree?.layoutParams = lp1
                val lp2 = giftTip?.layoutParams as ConstraintLayout.LayoutParams
                lp2.horizontalBias = 0.78F
                giftTip?.layoutParams = lp2
                msgIntercept= "2"
                addAsk?.visibility=View.VISIBLE//添加弹窗
                viewAsk?.visibility=View.VISIBLE //添加弹窗
            } else {
                val lp1 = imFree?.layoutParams as ConstraintLayout.LayoutParams
                lp1.horizontalBias = 0.72F
                imFree?.layoutParams = lp1
                val lp2 = giftTip?.layoutParams as ConstraintLayout.LayoutParams
                lp2.horizontalBias = 0.96F
                giftTip?.layoutParams = lp2
                msgIntercept= "1"
                addAsk?.visibility=View.GONE//添加弹窗
                viewAsk?.visibility=View.GONE //添加弹窗
            }

            // The translate count and the porn alert are applied on every emission, whatever the
            // other flags are.
            setTranslateNum(it.translate_num)

            setPornAlert(it.remind_bool, it.porn_alert)
            if (it.remind_bool) {
                antiAlert = it.anti_fraud_alert
            }
        })
        //语音申请
        mViewModel.accountApply.observe(viewLifecycleOwner, Observer {
            if (!StringUtils.isSpace(it.text)) {
                val properties = JSONObject()
                properties.put("name", chatMediaInt)
                SensorsDataAPI.sharedInstance().track("chat_media_lowInt", properties)
                showLevelLimitDialog(it.text, "account")
            } else {
                val properties = JSONObject()
                properties.put("name", chatMediaInt)
                SensorsDataAPI.sharedInstance().track("chat_media_applysucc", properties)
                ToastUtils.show(getString(R.string.account_suc))
            }
        })
    }

    /**
     * Builds a new violation-alert action on every call and stores it in
     * messageItemLongClickAction, then adds or removes that action depending on isRemind.
     */
    private fun setPornAlert(isRemind: Boolean, pornText: String) {
        LogUtils.e("setPornAlert isRemind $isRemind")
        isShowDouble = isRemind
        messageItemLongClickAction?.let {
            MessageItemLongClickActionManager.getInstance().removeMessageItemLongClickAction(it)
        }
        messageItemLongClickAction = MessageItemLongClickAction.Builder()
            .title(
                getString(R.string.violation_alert)
            )
            .actionListener(object : MessageItemLongClickAction.MessageItemLongClickListener {
                override fun onMessageItemLongClick(
                    context: Context?,
                    message: UiMessage
                ): Boolean {
                    TSLog.e(
                        "translate is " + (message.message?.content is ReferenceMessage) + " object name = " + message.message.objectName
                    )

                    // Acts only on messages sent by the other side whose content is one of the
                    // types in isPornFilter.
                    if (message.senderUserId != AccountManager.instances.uid &&
                        isPornFilter(message)
                    ) {
                        // Throttles the alert per conversation to once every 2 * 60 * 1000 =
                        // 120000 ms. For example, a long press 90 s after the saved time sends
                        // nothing, but the click is still consumed.
                        if (System.currentTimeMillis() - SaveSystemUtil.getDoubleClick(targetId) > 2 * 60 * 1000) {

                            // The notification carries pornText and is sent into the private
                            // conversation with null push content, push data and callback.
                            val informationNotificationMessage = InformationNotificationMessage(pornText)
                            RongIM.getInstance().sendMessage(
                                Conversation.ConversationType.PRIVATE,
                                targetId,
                                informationNotificationMessage,
                                null,
                                null,
                                null
                            )
                            // The time is saved only after sending, so it starts the next
                            // two-minute window.
                            SaveSystemUtil.saveDoubleClick(targetId)

                            // After one alert is sent the action is taken out of the manager, so
                            // the menu item stays hidden until setPornAlert(true) adds it again.
                            MessageItemLongClickActionManager.getInstance()
                                .removeMessageItemLongClickAction(messageItemLongClickAction)
                        }

                        // Returning true marks the long press as handled even when the throttle
                        // skipped sending.
                        return true
                    } else {
                        return false
                    }
                }

            })
            .showFilter { item ->
                item.senderUserId != AccountManager.instances.uid && isPornFilter(item) && isRemind
            }
            .build()

        // The showFilter also checks isRemind, so a stale registration cannot show the item once
        // reminders are off.
        if (isRemind) {
            MessageItemLongClickActionManager.getInstance()
                .addMessageItemLongClickAction(messageItemLongClickAction)
        } else {
            MessageItemLongClickActionManager.getInstance()
                .removeMessageItemLongClickAction(messageItemLongClickAction)
        }
    }

    /**
     * True for text, reference, HQ voice, voice and image content. A null message makes every
     * check false.
     */
    private fun isPornFilter(message: UiMessage) = message.message?.content is TextMessage ||
            message.message?.content is ReferenceMessage ||
            message.message?.content is HQVoiceMessage ||
            message.message?.content is VoiceMessage ||
            message.message?.content is ImageMessage

    /**
     * A count of zero or less stores the quota but registers no action. Each positive call
     * replaces the previously registered action in the manager.
     */
    private fun setTranslateNum(translateNum: Int) {
        mTranslateNum = translateNum
        if (translateNum > 0) {
            val messageItemLongClickAction = MessageItemLongClickAction.Builder()
                .title(getString(R.string.msg_translate))
                .actionListener(object : MessageItemLongClickAction.MessageItemLongClickListener {
                    override fun onMessageItemLongClick(
                        context: Context?,
                        message: UiMessage
                    ): Boolean {
                        TSLog.e(
                            "translate is " + (message.message?.content is ReferenceMessage) + " object name = " + message.message.objectName
                        )

                        // Translates only text or reference messages from the other side that have
                        // no translatedContent yet, matching the showFilter below.
                        return if (message.senderUserId != AccountManager.instances.uid && message.translatedContent == null
                            && (message.message?.content is TextMessage || message.message?.content is ReferenceMessage)) {
                            // The count is raised before the quota check. With mTranslateNum = 3,
                            // the third translation sends the auto message, and since the counter
                            // keeps rising, every later one sends it too.
                            curTranslateNum += 1
                            // Text messages give their content, and reference messages give
                            // editSendText, the newly typed part rather than the quoted part.
                            val content = if (message.message?.content is TextMessage) {
                                (message.message?.content as TextMessage).content
                            } else {
                                (message.message?.content as ReferenceMessage).editSendText
                            }

                            if (curTranslateNum >= mTranslateNum) {
                                isSendTranslate = true
                                // The auto-translate message is sent with the flag "1", using an
                                // empty uid when the account uid is null.
                                IMHelper.getInstance().sendTranslateAutoMessage(
                                    targetId,
                                    AccountManager.instances.uid ?: "",
                                    "1"
                                )
                            }
                            TSLog.e("translate 翻译消息：$content")
                            // Requests translation into the saved language, falling back to "en",
                            // and passes the message uId and receivedTime so the reply can be
                            // matched to this message.
                            IMHelper.getInstance().sendTranslateOneMessage(
                                targetId,
                                AccountManager.instances.uid ?: "",
                                SaveSystemUtil.getLanguage() ?: "en",
                                message.uId,
                                message.receivedTime,
                                content
                            )
                            // Returning true consumes the long press so the manager does not treat
                            // it as unhandled.
                            true
                        } else {
                            false
                        }
                    }

                })
                .showFilter { item ->
                    val content = item.message?.content
                    // Hides the menu item for own messages, for other content types, and for
                    // messages already translated.
                    item.senderUserId != AccountManager.instances.uid && (content is TextMessage || content is ReferenceMessage)
                            && item.translatedContent == null
                }
                .build()

            translateAction?.let {
                MessageItemLongClickActionManager.getInstance().removeMessageItemLongClickAction(it)
            }
            translateAction = messageItemLongClickAction
            MessageItemLongClickActionManager.getInstance()
                .addMessageItemLongClickAction(messageItemLongClickAction)
        }
    }

    /**
     * The flow dialog is made non-cancelable, so it can only be closed through its own actions.
     */
    private fun showFlowDialog(bean: FlowClickBean) {
        flowDialog = FlowDialog(this, bean, requireContext())
        flowDialog?.setCancelable(false)
        flowDialog?.show()
    }

    /**
     * Creates a fresh comment dialog for the given message and replaces the stored reference.
     */
    private fun showCommentDialog(msg: String, message: UiMessage) {
        commentDialog = CommentDialog(msg, this, message, requireContext())
        commentDialog?.show()
    }
    /**
     * Entry point for starting a video call with targetId. It asks for permissions first and does
     * nothing else until they are granted.
     */
    fun sendVideoQuest() {
        if (EasyPermissions.hasPermissions(requireActivity(), *perms)) {
            when {
                // The account whose gender value is "2" skips the balance check and relies on
                // certification and prior message exchange instead.
                AccountManager.instances.gender == "2" -> {
                    BranchEvent("chatActivity").setDescription("female click video")
                        .logEvent(BaseApplication.sInstance)
                    // With certification equal to 0, error code 2057 is posted with the
                    // certification message, and no navigation happens.
                    if (AccountManager.instances.certification == 0) {
                        RequestErrorCodeManager.instances.post(
                            2057,
                            getString(R.string.no_complete_real_person_certification)
                        )
                    } else {
                        // sendCheckSayHi is tried first. Only if it returns false does the local
                        // message check below run.
                        if (sendCheckSayHi()) {
                            BranchEvent("chatActivity").setDescription("female video success")
                                .logEvent(BaseApplication.sInstance)
                            BaseApplication.sInstance.currentPageName = "聊天页"
                            // All video routes pass type "from", method "1" and scenario "4", and
                            // differ only in the uid.
                            ARouter.getInstance().build("/video/waiting")
                                .withString("uid", targetId)
                                .withString("type", "from")
                                .withString("method", "1")
                                .withString("scenario", "4")
                                .navigation()
                        } else {
                            // Asynchronous local check of prior messages with an empty second
                            // argument. The callback's conId, not targetId, becomes the route uid.
                            IMHelper.getInstance().checkMessageFromLocal(targetId, "") {
                                isChecked: Boolean, conId: String ->
                                if (isChecked) {
                                    BranchEvent("chatActivity").setDescription("female video success")
                                        .logEvent(BaseApplication.sInstance)
                                    BaseApplication.sInstance.currentPageName = "聊天页"
                                    ARouter.getInstance().build("/video/waiting")
                                        .withString("uid", conId)
                                        .withString("type", "from")
                                        .withString("method", "1")
                                        .withString("scenario", "4")
                                        .navigation()
                                } else {
                                    //是否是专属客服
                                    if(AccountManager.instances.officialId?.contains("${AccountManager.instances.uid}") == true) {
                                        // A substring check of the own uid inside officialId lets
                                        // listed accounts start video without the prior exchange.
                                        BranchEvent("chatActivity").setDescription("female video success")
                                            .logEvent(BaseApplication.sInstance)
                                        BaseApplication.sInstance.currentPageName = "聊天页"
                                        ARouter.getInstance().build("/video/waiting")
                                            .withString("uid", conId)
                                            .withString("type", "from")
                                            .withString("method", "1")
                                            .withString("scenario", "4")
                                            .navigation()
                                    } else {
                                        // Shown when neither the local check nor the officialId
                                        // match allows the call.
                                        showToast(getString(R.string.say_hi_no))
                                    }
                                }
                            }
                        }
                    }
                }
                else -> {
                    BranchEvent("chatActivity").setDescription("male click video")
                        .logEvent(BaseApplication.sInstance)
                    // Set before the balance check, so it is already in place when the recharge
                    // path opens.
                    BaseApplication.sInstance.diaShopFrom = "video_nodia"
                    // Balance check for the video consume type with amount 0 and targetId as uid.
                    // The com label allows the early return below.
                    mViewModel.chekBalance(ConsumeType.VIDEO_CONSUME.value, 0, success = com@ { value: CheckBean ->
                        if (value.result == 1) {
                            // A limit applies only when it is positive and above the user's level.
                            // For example, video_limit 5 with level 3 shows the limit dialog,
                            // while video_limit 0 never blocks.
                            if (value.video_limit > 0 && value.video_limit > value.level) {
                                showLevelLimitDialog(value.video_limit_text, "video")
                                SensorUtils.sensorsDataVideoCall(
                                    "聊天界面",
                                    "钻石",
                                    false,
                                    "等级不够",
                                    "",
                                    targetId,
                                    "",
                                    "2"
                                )
                                // Leaves only the success lambda, so no navigation follows the
                                // level-limit dialog.
                                return@com
                            }
                            BranchEvent("chatActivity").setDescription("male video success")
                                .logEvent(BaseApplication.sInstance)
                            BaseApplication.sInstance.currentPageName = "聊天页"
                            ARouter.getInstance().build("/video/waiting")
                                .withString("uid", targetId)
                                .withString("type", "from")
                                .withString("method", "1")
                                .withString("scenario", "4")
                                .navigation()
                        } else {
                            // A result other than 1 is treated as an insufficient balance. It is
                            // logged to analytics and then leads to recharge.
                            SensorUtils.sensorsDataVideoCall(
                                "聊天界面",
                                "钻石",
                                false,
                                "钻石不足",
                                "",
                                targetId,
                                "",
                                "2"
                            )
                            //埋点
                            SensorUtils.sensorsDataVideoChat(
                                targetId,
                                "聊天页",
                                1
                            )

                            // Opens the recharge screen first and then shows the recharge tip.
                            openRechargeActivity()
                            toastRechargeTip()
                        }
                    }, failed = { fail ->
                        BranchEvent("chatActivity").setDescription("male video fail")
                            .logEvent(BaseApplication.sInstance)
                        checkFail(fail)
                    }, toUid = targetId)
                }
            }
        } else {
            // The request outcome comes back through the PermissionCallbacks methods with request
            // code REQUESTVIDEO.
            EasyPermissions.requestPermissions(
                requireActivity(), "need permissions",
                REQUESTVIDEO, *perms
            )
        }
    }

    private fun sendCheckSayHi(): Boolean {
        // Gives false both when the LiveData has no value yet and when its on field is null, so an
        // unloaded limit falls through to the local history checks.
        val data: SayHiImLimitBean? = mViewModel.sayHiImLimitData.value
        return data?.on ?: false
    }

    private fun sendMsgQuest() {

        // Only gender "2" accounts in non-group chats are gated; everyone else sends at once.
        if (AccountManager.getInstances().gender == "2" && conversationType != "group") {
            TSLog.e(
                "HISTORY",
                "getCertification ==" + AccountManager.getInstances().certification + " "
            )

            // Certification is checked before the say-hi flag, so an uncertified account is
            // stopped with code 2057 even when say-hi is on.
            if (AccountManager.getInstances().certification == 0) {
                RequestErrorCodeManager.getInstances().post(2057, getString(R.string.no_complete_real_person_certification))
                return
            }
            if (sendCheckSayHi()) {
                sendTextMsg()

            } else {
                // The history lookups answer through callbacks, so sendTextMsg reads the editor
                // only when the last check completes, not when this method was called.
                IMHelper.getInstance()
                    .checkMessageFromLocal(targetId, "") { hasSendMsg, uid ->

                        TSLog.e("HISTORY", "checkMessageFromLocal $hasSendMsg")
                        if (hasSendMsg) {
                            sendTextMsg()
                        } else {
                            // With no earlier message, a previous call or video message with the
                            // uid from the first lookup also permits sending.
                            IMHelper.getInstance()
                                .checkCallVideoMsgFromLocal(
                                    uid,
                                    ""
                                ) { hasCallMsg ->
                                    if (hasCallMsg) {
                                        sendTextMsg()
                                    } else {
                                        showToast(getString(R.string.say_hi_no_chat))
                                    }
                                }
                        }
                    }
            }

        } else {
            sendTextMsg()
        }
    }

    private fun sendImageQuest() {
        BranchEvent("chatActivity").setDescription("click image")
            .logEvent(BaseApplication.sInstance)
        // Closes the keyboard and the extension board before any check, so the picker never opens
        // over an expanded panel, even when the send is then refused.
        getExtensionViewModel()?.setSoftInputKeyBoard(false)
        getExtensionViewModel()?.extensionBoardState?.postValue(false)

        if (AccountManager.getInstances().gender == "2" && conversationType != "group") {
            if (AccountManager.getInstances().certification == 0) {
                RequestErrorCodeManager.getInstances()
                    .post(2057, getString(R.string.no_complete_real_person_certification))
                return
            }
            if (sendCheckSayHi()) {
                clickImage()
            } else {
                IMHelper.getInstance()
                    .checkMessageFromLocal(targetId, "") { hasSendMsg, uid ->
                        if (hasSendMsg) {
                            clickImage()
                        } else {
                            // Unlike the text path, the fallback here is a substring test of the
                            // current uid's text inside officialId rather than a call or video
                            // history lookup.
                            val officialId = AccountManager.getInstances().officialId
                            if (null != officialId && officialId.contains(AccountManager.getInstances().uid.toString())) {
                                clickImage()
                            } else {
                                showToast(getString(R.string.say_hi_no_chat))
                            }
                        }
                    }
            }
        } else {
            clickImage()
        }
    }

    fun sendTextMsg() {

        val currentSend = editTv?.text.toString().trim()
        // Proceeds if the trimmed editor text is non-empty or currentChar is not blank; for
        // example, an empty editor with currentChar "hi" still sends "hi".
        if (currentSend.isNotEmpty() || !StringUtils.isSpace(currentChar)) {

            // Editor text wins whenever it is non-empty and is sent untrimmed; only an empty
            // editor falls back to currentChar.
            val sendValue =
                if (editTv?.text?.isNotEmpty() == true) editTv?.text.toString() else currentChar
            if (conversationType == "group") {
                SendImMsgManager.getInstance()
                    .sendTxtMsg(
                        targetId,
                        sendValue,
                        IMUtils.getMessageTextExtra(targetId, msgIntercept),
                        Conversation.ConversationType.GROUP
                    )
            } else {
                SendImMsgManager.getInstance()
                    .sendTxtMsg(
                        targetId,
                        sendValue,
                        IMUtils.getMessageTextExtra(targetId, msgIntercept),
                        Conversation.ConversationType.PRIVATE
                    )
            }
            // currentChar is reset only after a non-blank value was sent, so it is kept when the
            // value was blank.
            if (!StringUtils.isSpace(sendValue)) {
                currentChar = ""
            }

            // The editor is cleared after the send call, so sendValue has already been read from
            // it.
            if (editTv?.text?.isNotEmpty() == true) {
                editTv?.setText("")

            }

        }

    }

    fun showToast(msg: String) {
        ToastUtils.show(msg)
    }

    override fun onResume() {
        super.onResume()
        // The intercept lives on the AudioRecordManager singleton and is set only when none
        // exists, so the first fragment's targetId and conversationType stay in effect until
        // something clears it.
        if (AudioRecordManager.getInstance().sendIntercept == null) {
            AudioRecordManager.getInstance()
                .setSendIntercept(VoiceSendIntercept(targetId, conversationType))
        }
        // Runs on every resume so both the input panel and the message view model pick up changes
        // to showSmallWindows made while the fragment was paused.
        inputPanel?.setSmallWindow(BaseApplication.sInstance.showSmallWindows)
        mMessageViewModel?.setSmallWindow(BaseApplication.sInstance.showSmallWindows)
    }

    private fun clickImage() {
        // The request code 110 must match the check in onActivityResult; selection is limited to
        // one non-GIF item in a portrait, three-column grid.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(
                RongConfigCenter.featureConfig().getKitImageEngine() as ImageEngine
            )
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .videoDurationLimit(RongIMClient.getInstance().videoLimitTime)
            .maxSelectNum(1)
            .imageSpanCount(3)
            .isGif(false)
            .forResult(110)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the first selected item is handled, which fits the single-item limit set in
        // clickImage.
        if (requestCode == 110) {
            if (resultCode == RESULT_OK) {
                val result: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                val media: LocalMedia = result[0]
                val mimeType: String = media.mimeType
                if (mimeType.startsWith("image")) {
                    var imagePath = media.path
                    if (!imagePath.startsWith("content://") && !imagePath.startsWith("file://")) {
                        imagePath = "file://$imagePath"
                    }
                    val imageUri = Uri.parse(imagePath)
                    TSLog.e("image uri = $imageUri")
                    // Accounts that are not gender "2" record "voice_nodia" for images and
                    // "msg_nodia" for videos as their setDiaShopFrom source.
                    if (AccountManager.getInstances().gender != "2") {
                        BaseApplication.sInstance.setDiaShopFrom("voice_nodia")
                    }
                    if (conversationType == "group") {
                        SendImMsgManager.getInstance().sendImgMsg(
                            imageUri,
                            targetId,
                            media.isOriginal,
                            IMUtils.getMessageExtra(targetId),
                            Conversation.ConversationType.GROUP
                        )
                    } else {
                        SendImMsgManager.getInstance().sendImgMsg(
                            imageUri,
                            targetId,
                            media.isOriginal,
                            IMUtils.getMessageExtra(targetId),
                            Conversation.ConversationType.PRIVATE
                        )
                    }
                } else if (mimeType.startsWith("video")) {
                    var imageUri = Uri.parse(media.path)
                    // 再次判断路径是否以file://开头或者content://
                    if (TextUtils.isEmpty(imageUri.scheme)) {
                        imageUri = Uri.parse("file://" + media.path)
                    }
                    if (AccountManager.getInstances().gender != "2") {
                        BaseApplication.sInstance.setDiaShopFrom("msg_nodia")
                    }
                    // The video call passes no conversation type and converts the duration to Int,
                    // unlike the image branch.
                    SendImMsgManager.getInstance().sendVideoMsg(
                        imageUri,
                        targetId,
                        media.duration.toInt(),
                        IMUtils.getMessageExtra(
                            targetId
                        )
                    )
                }
            } else {
                // Any result other than RESULT_OK, including the user backing out of the picker,
                // is reported as a cancelled photo send.
                SensorUtils.sensorsDataSendPhoto(false, "自己取消", targetId)
            }
        }
    }

    // Reads the input panel's private extension view model by reflection.
    private fun getExtensionViewModel(): RongExtensionViewModel? {
        // getDeclaredField throws NoSuchFieldException if the field is renamed, and setAccessible
        // is needed because the field is private; the result is null when rongExtension or its
        // inputPanel is null.
        val field: Field = InputPanel::class.java.getDeclaredField("mExtensionViewModel")
        field.setAccessible(true)
        return rongExtension?.inputPanel?.let { field.get(it) as RongExtensionViewModel }
    }

    // Reads the extension's private board container by reflection.
    private fun getBoardContainer(): ViewGroup? {
        // Same pattern as getExtensionViewModel: it gives null when rongExtension is null and
        // throws if the field name no longer exists.
        val field: Field = RongExtension::class.java.getDeclaredField("mBoardContainer")
        field.setAccessible(true)
        return rongExtension?.let { field.get(it) as ViewGroup }
    }

    /**
     * The base handler runs first, so the branches below only add to it; click types with no
     * matching branch get only that base handling and the log line.
     */
    override fun onViewClick(clickType: Int, data: UiMessage?) {
        super.onViewClick(clickType, data)
        LogUtils.e("COMMENT_ITEM_CLICK ", "type = $clickType  name = ${data?.message?.objectName}")
        // Only received messages count for this type, so tapping one of your own messages of this
        // type does nothing extra.
        if (clickType == -5 && data?.messageDirection == Message.MessageDirection.RECEIVE) {

            // The time is read before launching, so the value passed on is the moment of the tap,
            // not when the coroutine starts running.
            val timestamp = System.currentTimeMillis()

            // Launched in the fragment's lifecycleScope, so the work is cancelled when the
            // fragment's lifecycle ends.
            lifecycleScope.launch {
                handlePortraitClick(timestamp, data)
            }
        }  else if (clickType == -7) {
            // When the small window is showing, no audio is started; the message is marked not
            // playing and redrawn instead.
            if (!BaseApplication.sInstance.showSmallWindows) {
                //自定义的语音消息
                val content = data?.message?.content
                // Each of the four voice content types below goes through the same checks: stop
                // current audio, leave if it was this same uri, refuse to play during a VOIP call,
                // otherwise play.
                if (content is CustomSayHiVoiceMessage) {

                    if (AudioPlayManager.getInstance().isPlaying) {
                        val playingUri = AudioPlayManager.getInstance().playingUri
                        // Playback is stopped before the uri check, so tapping a different message
                        // switches audio: the old clip stops and the new one starts below.
                        AudioPlayManager.getInstance().stopPlay()
                        // 如果点击的是相同的正在播放的消息，则退出方法（停止播放）
                        if (playingUri == content.uri) {
                            return
                        }
                    }

                    // Only when the device is out of normal mode is the VOIP check made, and only
                    // VOIP mode blocks playback; other non-normal modes still play.
                    if (!AudioPlayManager.getInstance()
                            .isInNormalMode(context?.applicationContext)) {
                        if (AudioPlayManager.getInstance()
                                .isInVOIPMode(context?.applicationContext)) {
                            return
                        }
                    }

                    playVoiceMessage(data)
                } else if (content is BlockVoiceMessage) {
                    if (AudioPlayManager.getInstance().isPlaying) {
                        val playingUri = AudioPlayManager.getInstance().playingUri
                        AudioPlayManager.getInstance().stopPlay()
                        // 如果点击的是相同的正在播放的消息，则退出方法（停止播放）
                        if (playingUri == content.uri) {
                            return
                        }
                    }

                    if (!AudioPlayManager.getInstance()
                            .isInNormalMode(context?.applicationContext)) {
                        if (AudioPlayManager.getInstance()
                                .isInVOIPMode(context?.applicationContext)) {
                            return
                        }
                    }

                    playVoiceMessage(data)
                } else if (content is CustomLocalVoiceMessage) {
                    if (AudioPlayManager.getInstance().isPlaying) {
                        val playingUri = AudioPlayManager.getInstance().playingUri
                        AudioPlayManager.getInstance().stopPlay()
                        // 如果点击的是相同的正在播放的消息，则退出方法（停止播放）
                        if (playingUri == content.uri) {
                            return
                        }
                    }

                    if (!AudioPlayManager.getInstance()
                            .isInNormalMode(context?.applicationContext)) {
                        if (AudioPlayManager.getInstance()
                                .isInVOIPMode(context?.applicationContext)) {
                            return
                        }
                    }

                    playVoiceMessage(data)
                } else if (content is CommentAudioMessage) {
                    if (AudioPlayManager.getInstance().isPlaying) {
                        val playingUri = AudioPlayManager.getInstance().playingUri
                        AudioPlayManager.getInstance().stopPlay()
                        // 如果点击的是相同的正在播放的消息，则退出方法（停止播放）
                        if (playingUri == content.uri) {
                            return
                        }
                    }

                    if (!AudioPlayManager.getInstance()
                            .isInNormalMode(context?.applicationContext)) {
                        if (AudioPlayManager.getInstance()
                                .isInVOIPMode(context?.applicationContext)) {
                            return
                        }
                    }

                    playVoiceMessage(data)
                }
            } else {
                data?.isPlaying = false
                // Redraws just this item so its playing state shows false.
                mMessageViewModel!!.refreshSingleMessage(data)
            }

        } else if (clickType == -12) {
            // While clickApply is false, refuse and approve taps are ignored, so one request is in
            // flight at a time.
            if (clickApply) {

                // Only requests whose currentType is "1" can be refused; any other value falls
                // through with no request.
                if ((data?.message?.content as ReceivePlayFromMessage).currentType == "1") {
                    TSLog.e("bindMessage", "clickrefuse")
                    SensorsDataAPI.sharedInstance().track("chat_media_refuse")
                    // Cleared before the request; the trailing lambda given to toAccountDeal is
                    // what sets it back to true.
                    clickApply = false
                    val context = data?.message?.content
                    val sentTime = data?.message?.sentTime
                    val test = context as ReceivePlayFromMessage
                    // "2" is the refuse action code; the approve branch sends "1" for the same
                    // method.
                    mViewModel.toAccountDeal(targetId, test.method, "2",ApplyResultLambda(data, test, this, context, sentTime)){clickApply = true}

                    return
                }
            }
        } else if (clickType == -13) {
            if (clickApply) {
                if ((data?.message?.content as ReceivePlayFromMessage).currentType == "1") {
                    SensorsDataAPI.sharedInstance().track("chat_media_approve")
                    clickApply = false
                    val conxt = data?.message?.content
                    val sentTime = data?.message?.sentTime
                    val test = conxt as ReceivePlayFromMessage
                    var bean: MineSocialBean? = null
                    // The loop has no break, so if several adapter items share the method, the
                    // last one found is passed on as bean; bean stays null if none match.
                    if (chatSocialAdapter != null && chatSocialAdapter!!.data != null) {
                        for (item in chatSocialAdapter!!.data) {
                            if (test.method == item.method) {
                                bean = item
                            }
                        }
                    }
                    mViewModel.toAccountDeal(targetId, test.method, "1", ApplyAcceptResultLambda(data, test, conxt, sentTime, this, Ref.ObjectRef<MineSocialBean>().apply { element = bean })){clickApply = true}
                    return
                }
            }
        } else if (clickType == -14) {
            // Type "2" notices become a local comment message once; type "3" goes to the view
            // model instead.
            if ((data?.message?.content as CustomSystemNoticeMessage).type != null && (data?.message?.content as CustomSystemNoticeMessage).type == "2") {
                // The key is built from to_uid and unique together, so the same notice is
                // converted only if that combined id has not been recorded.
                if (!SaveSystemUtil.isHadCommentId((data?.message?.content as CustomSystemNoticeMessage).to_uid + (data?.message?.content as CustomSystemNoticeMessage).unique)) {

                    val old = data?.message?.content as CustomSystemNoticeMessage
                    // Copies every field of the notice into a new CommentShowMessage so it can be
                    // shown with its own message type.
                    val temp: CommentShowMessage = CommentShowMessage.obtain()
                    temp.content = old.content
                    temp.id = old.id
                    temp.title = old.title
                    temp.notice_type = old.notice_type
                    temp.time = old.time
                    temp.to_uid = old.to_uid
                    temp.timestamp = old.timestamp
                    temp.msg_uid = old.msg_uid
                    temp.type = old.type

                    // Inserted as an already sent private message to to_uid, carrying the notice's
                    // own timestamp, so nothing goes over the network.
                    IMCenter.getInstance()
                        .insertOutgoingMessage(Conversation.ConversationType.PRIVATE,
                            (data?.message?.content as CustomSystemNoticeMessage).to_uid,
                            Message.SentStatus.SENT,
                            temp,
                            (data?.message?.content as CustomSystemNoticeMessage).timestamp,
                            null)

                }
            } else if ((data?.message?.content as CustomSystemNoticeMessage).type == "3") {
                mViewModel.getFlowClick()
            }
        } else if (clickType == -15) {
            val CommentMessage = data?.message?.content as CommentMessage

            // The comment list travels to MessageCommentActivity as the "listBean" extra.
            val intent = Intent(this.requireActivity(), MessageCommentActivity::class.java)
            intent.putExtra("listBean", CommentMessage.commentList)
            requireActivity().startActivity(intent)
        } else if (clickType == -16) {
            val quickContent = data?.message?.content as CustomQuickTextMessage
            // Gender "2" gets the female text; any other value, including null, gets the male
            // text.
            val content = if (AccountManager.instances.gender == "2") {
                quickContent.female_text
            } else {
                quickContent.male_text
            }
            // Cleared first, so a blank quick text leaves the input empty instead of keeping older
            // text.
            inputPanel?.editText?.setText("")

            // Blank text is neither tracked nor inserted.
            if (!StringUtils.isSpace(content)) {
                SensorUtils.sensorsChatQuick(content,   "开场白 位置" + quickContent.method)
                inputPanel?.editText?.setText(content)

            }
        }
    }

    /**
     * Waits 400 ms so a second tap can mark a double click, then either warns or opens the
     * profile; taps while waiting are dropped by isClickIng.
     */
    internal suspend fun clickPortrait(uid: String?) {
        if (isClickIng) {
            return
        }
        isClickIng = true
        delay(400)

        if (isDoubleClick) {

            val now = System.currentTimeMillis()
            // Example: last double click saved at 1,000,000 ms and now 1,125,000 ms gives 125,000,
            // which is above 120,000, so a warning may be sent; at 1,100,000 the gap is 100,000
            // and nothing happens.
            if (now - SaveSystemUtil.getDoubleClick(targetId) > warnTimeRequest) {
                if ("private" == conversationType && !StringUtils.isSpace(antiAlert)) {
                    sendWarnMsg()
                }
            }
        } else {
            // Marks where the profile was opened from before starting MainDetailPageActivity with
            // the tapped uid.
            BaseApplication.sInstance.profileFrom = "聊天页面小头像"
            val intent = Intent(context, MainDetailPageActivity::class.java)

            intent.putExtra("uid", uid)
            startActivity(intent)
        }
        // Reset only after the wait and the chosen action, so the next portrait tap is accepted
        // again.
        isClickIng = false
    }

    // 安全提示
    private fun sendWarnMsg() {
        // Uses sendMessage rather than insertOutgoingMessage, so this notice is delivered to the
        // peer as well; antiAlert may be null, and the null callbacks mean no result is handled.
        val message =
            InformationNotificationMessage(antiAlert)

        RongIM.getInstance().sendMessage(
            Conversation.ConversationType.PRIVATE, targetId,
            message, null, null,
            null
        )
        // The long-click action is removed from the singleton manager, which affects every
        // conversation that uses it, not just this one.
        SaveSystemUtil.saveDoubleClick(targetId)
        MessageItemLongClickActionManager.getInstance()
            .removeMessageItemLongClickAction(messageItemLongClickAction)
    }


    private fun playVoiceMessage(message: UiMessage) {
        // Only the four custom voice types yield a uri; any other content leaves uri null and
        // nothing plays.
        val messageContent: MessageContent = message.message.content
        val uri: Uri?
        if (messageContent is CustomSayHiVoiceMessage) {
            uri = messageContent.uri
        } else if (messageContent is BlockVoiceMessage) {
            uri = messageContent.uri
        } else if (messageContent is CustomLocalVoiceMessage) {
            uri = messageContent.uri
        } else if (messageContent is CommentAudioMessage) {
            uri = messageContent.uri
        } else {
            uri = null
        }

        if (uri != null)
            // Playback is given the application context rather than the activity; the listener
            // receives the UiMessage, this fragment and the content.
            AudioPlayManager.getInstance().startPlay(
                context?.applicationContext,
                uri, true,
                VoicePlayListener(message, this, messageContent)
            )
    }

    private fun insertVideoCallBlackMessage(
        blockType: String,
        sendTime: Long,
    ) {
        // Inserts a local call-block marker, then chains the matching text notice from its success
        // callback.
        val message = VideoCallMessage.obtain("callblock", "")

        // A sendTime of 0 falls back to the current time; otherwise the marker is stamped 500 ms
        // later, e.g. 1000 becomes 1500, so it sorts after the message at sendTime.
        RongIM.getInstance().insertOutgoingMessage(
            Conversation.ConversationType.PRIVATE,
            targetId,
            Message.SentStatus.SENT,
            message, if (sendTime == 0L) System.currentTimeMillis() else sendTime + 500,
            object : RongIMClient.ResultCallback<Message?>() {
                override fun onSuccess(message: Message?) {
                    if (message != null) {
                        // Runs only after the marker has been stored; on error nothing further is
                        // inserted.
                        insertBlackCallFailedMsg(blockType, message.sentTime)
                    }
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {

                }
            }

        )
    }


    private fun insertBanSendFailedMsg(tip: String, sendTime: Long) {
        // An empty tip inserts nothing; a non-empty tip is stamped with the current time.
        if (tip.isNotEmpty()) {
            val message = InformationNotificationMessage.obtain(tip)

            RongIM.getInstance().insertOutgoingMessage(
                Conversation.ConversationType.PRIVATE,
                targetId,
                Message.SentStatus.SENT,
                message, System.currentTimeMillis(), null
            )
        }
    }

    private fun insertBlackCallFailedMsg(blockType: String, sendTime: Long) {
        // blockType "1" or "2" picks a call-block string, and gender "1" selects the female
        // variant. Any other blockType yields an empty tip, which is still inserted.
        val tip = if (blockType == "1") {
            if (AccountManager.instances.gender == "1") {
                getString(R.string.main_block_call_one_female)
            } else {
                getString(R.string.main_block_call_one_male)
            }
        } else if (blockType == "2") {
            if (AccountManager.instances.gender == "1") {
                getString(R.string.main_block_call_two_female)
            } else {
                getString(R.string.main_block_call_two_male)
            }
        } else {
            ""
        }
        val message = InformationNotificationMessage.obtain(tip)

        RongIM.getInstance().insertOutgoingMessage(
            Conversation.ConversationType.PRIVATE,
            targetId,
            Message.SentStatus.SENT,
            message, sendTime, null
        )
    }


    private fun insertBlackSendFailMsg(blockType: String, sendTime: Long) {
        TSLog.e("insertSendFailMsg  sendTime=$sendTime")
        // Same selection as insertBlackCallFailedMsg but with the send-block strings; e.g.
        // blockType "2" with gender "1" gives main_block_send_two_female.
        val tip = if (blockType == "1") {
            if (AccountManager.instances.gender == "1") {
                getString(R.string.main_block_send_one_female)
            } else {
                getString(R.string.main_block_send_one_male)
            }
        } else if (blockType == "2") {
            if (AccountManager.instances.gender == "1") {
                getString(R.string.main_block_send_two_female)
            } else {
                getString(R.string.main_block_send_two_male)
            }
        } else {
            ""
        }
        val message = InformationNotificationMessage.obtain(tip)

        RongIM.getInstance().insertOutgoingMessage(
            Conversation.ConversationType.PRIVATE,
            targetId,
            Message.SentStatus.SENT,
            message, System.currentTimeMillis(), null
        )
    }

    private fun showLevelLimitDialog(contentTitle: String, type: String) {
        LevelLimitDialog(
            type, contentTitle, requireContext()
        ).show()


    }

    private fun showAccountTypeDialog() {
        AccountTypeDialog(
            this,
            requireContext()
        ).show()
    }

    internal fun showAccountWithoutDialog(data: MineSocialBean?) {
        // Tracks chat_media_needed with the bean's name, which is null when data is null, before
        // showing the dialog with the same possibly null bean.
        val mJsonObject = JSONObject()
        mJsonObject.put("name", data?.name)
        SensorsDataAPI.sharedInstance().track("chat_media_needed", mJsonObject)
        AccountWithoutDialog(
            data,
            this,
            requireContext()
        ).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the intercept stops the shared recorder from handing recordings to an intercept
        // built for this chat after the fragment is gone; playback is stopped only if it is
        // running.
        AudioRecordManager.getInstance().setSendIntercept(null)
        commentAction?.let { MessageItemLongClickActionManager.getInstance().removeMessageItemLongClickAction(it) }
        translateAction?.let { MessageItemLongClickActionManager.getInstance().removeMessageItemLongClickAction(it) }
        messageItemLongClickAction?.let { MessageItemLongClickActionManager.getInstance().removeMessageItemLongClickAction(it) }

        if (AudioPlayManager.getInstance().isPlaying) {
            AudioPlayManager.getInstance().stopPlay()
        }
    }

    /**
     * Holds its own copies of targetId and conversationType rather than reading the fragment, so
     * it does not depend on fragment state once installed.
     */
    class VoiceSendIntercept(
        private val targetId: String,
        private val conversationType: String
    ) :
        AudioRecordManager.VoiceSendIntercept {
        /**
         * Always true, so every finished recording goes through sendInstead instead of the default
         * send.
         */
        override fun isIntercept(): Boolean {
            return true
        }

        override fun sendInstead(uri: Uri?, duration: Int) {

            // A null uri sends nothing.
            uri ?: return
            // Gender "2" in a non-group chat takes the checked path; every other case sends
            // directly.
            if (AccountManager.instances.gender == "2" && conversationType != "group") {
                // 女用户单聊截获
                SensorUtils.sensorsStartVoiceSendMsg(
                    "", targetId,
                    "选取完音频文件，准备发送"
                )

                // Certification 0 blocks the send and posts code 2057 with the real-person
                // certification string to the shared error manager.
                if (AccountManager.instances.certification == 0) {
                    // 扫脸提示
                    RequestErrorCodeManager.instances.post(
                        2057,
                        UIUtil.getString(R.string.no_complete_real_person_certification)
                    )
                } else {
                    // The callback supplies a flag and subTargetId; the voice is addressed to
                    // subTargetId, while the message extra is still built from targetId.
                    IMHelper.instance.checkMessageFromLocal(targetId, "") { isFromLocal, subTargetId ->
                        if (isFromLocal) {
                            SensorUtils.sensorsStartVoiceSendMsg(
                                subTargetId, targetId,
                                "检查完本地远端，可以发送"
                            )
                            SendImMsgManager.instance.sendVoiceMsg(
                                subTargetId, uri, duration,
                                IMUtils.getMessageExtra(targetId),
                                Conversation.ConversationType.PRIVATE
                            )
                        } else {
                            // 官方账号也可以发送
                            if (AccountManager.instances.officialId?.contains("${AccountManager.instances.uid}") == true) {
                                // Reached only when the uid text appears inside officialId; a null
                                // officialId fails the test and the toast is shown instead.
                                SendImMsgManager.instance.sendVoiceMsg(
                                    subTargetId, uri, duration,
                                    IMUtils.getMessageExtra(targetId),
                                    Conversation.ConversationType.PRIVATE
                                )
                            } else {
                                ToastUtils.show(UIUtil.getString(R.string.say_hi_no_chat))
                            }
                        }
                    }
                }
            } else {
                // Marks the shop source as voice_nodia before sending without checks.
                BaseApplication.sInstance.setDiaShopFrom("voice_nodia")
                // 不截获

                if (conversationType == "group") {
                    // A conversationType of exactly "group" sends as GROUP; any other value sends
                    // as PRIVATE.
                    SendImMsgManager.instance.sendVoiceMsg(
                        targetId, uri, duration,
                        IMUtils.getMessageExtra(targetId),
                        Conversation.ConversationType.GROUP
                    )
                } else {
                    SendImMsgManager.instance.sendVoiceMsg(
                        targetId, uri, duration,
                        IMUtils.getMessageExtra(targetId),
                        Conversation.ConversationType.PRIVATE
                    )
                }
            }
        }

    }

    private fun toastRechargeTip() {
        ToastUtils.show(getString(R.string.common_consume_recharge_toast))
    }

    // 选择天数
    internal fun showDaysPicker(select: Int, price: Int) {
        val listener: FlowDaySelectDialog.DaysSelectListener = object : FlowDaySelectDialog.DaysSelectListener {
            override fun selectDays(days: Int) {
                // Days are padded with a space on each side. The price line puts price times days
                // in red into flow_hufu_content3, e.g. price 20 and 3 days give 60.
                tvDays?.text = " $days "
                tvPrice?.text = StringUtils.getHtmlText(
                    java.lang.String.format(
                        requireActivity().getString(R.string.flow_hufu_content3),
                        "<font color=\"#F94948\">" + price * days + "</font>"
                    )
                )
            }
        }
        FlowDaySelectDialog(requireActivity(), listener, select).show()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Any denial, whatever the request code, opens ApplyPermissionsDialog.
        showApplyPermissions()
    }

    private fun showApplyPermissions() {
        ApplyPermissionsDialog(
            this,
            requireContext()
        ).show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied; without it a denial would never open the dialog.
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Sends the automatic translate message for this target with the current uid, or an empty
        // string when uid is null, with "2" as the last argument; the flag is then cleared so a
        // recreated view does not resend it.
        if (isSendTranslate) {
            IMHelper.instance.sendTranslateAutoMessage(
                targetId,
                AccountManager.instances.uid ?: "",
                "2"
            )
        }
        isSendTranslate = false
    }

}
