/*
 * Chat conversation screen built on the RongIM ConversationFragment that adds long-press menu
 * actions and a video-call entry point. setPornAlert and setTranslateNum build
 * MessageItemLongClickAction objects and register them with the global
 * MessageItemLongClickActionManager, so they apply to every message list that manager serves. The
 * fields mTranslateNum, curTranslateNum and messageItemLongClickAction carry state between those
 * registrations and the later long-press callbacks. sendVideoQuest first checks camera and
 * microphone permissions, then chooses a path by the account's gender value, and every successful
 * path routes to "/video/waiting". targetId and mViewModel are lateinit and must be assigned
 * before any of these methods or callbacks run.
 */
package com.ts.bj.module.main.chat.fragment

import android.Manifest
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.jalrivio.lib.im.IMHelper
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.FlowClickBean
import com.ts.bj.libcommon.bean.charge.CheckBean
import com.ts.bj.libcommon.constant.ConsumeType
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.manager.RequestErrorCodeManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.main.R
import io.branch.referral.util.BranchEvent
import io.rong.imkit.MessageItemLongClickAction
import io.rong.imkit.MessageItemLongClickActionManager
import io.rong.imkit.RongIM
import io.rong.imkit.conversation.ConversationFragment
import io.rong.imkit.model.UiMessage
import io.rong.imlib.model.Conversation
import io.rong.message.HQVoiceMessage
import io.rong.message.ImageMessage
import io.rong.message.InformationNotificationMessage
import io.rong.message.ReferenceMessage
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage
import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements PermissionCallbacks so that EasyPermissions can report the outcome of the request
 * made in sendVideoQuest back to this fragment.
 */
class ChatFragment : ConversationFragment(), EasyPermissions.PermissionCallbacks {
    /**
     * Used only for the balance check in sendVideoQuest, so reaching that branch before assignment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: ChatFragmentViewModel
    /**
     * Request code passed to EasyPermissions so the permission result can be matched to the video
     * request.
     */
    private val REQUESTVIDEO = 1
    /**
     * Both permissions are spread into hasPermissions and requestPermissions, so video starts only
     * when camera and audio are both granted.
     */
    private val perms = arrayOf<String>(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    )

    /**
     * Each call to showFlowDialog overwrites this reference without dismissing the dialog it held
     * before.
     */
    private var flowDialog: CustomDialog? = null
    /**
     * Becomes true once the translation count reaches the quota in setTranslateNum and never
     * returns to false in this code.
     */
    private var isSendTranslate: Boolean = false
    /**
     * Mirrors the isRemind flag from the latest setPornAlert call.
     */
    private var isShowDouble: Boolean = false
    private var commentDialog: CustomDialog? = null

    /**
     * Peer id of the private conversation, used as the target of notifications, translation
     * requests and the video route.
     */
    lateinit var targetId: String
    /**
     * Translation quota from the latest setTranslateNum call, compared against curTranslateNum.
     */
    private var mTranslateNum: Int = 0

    /**
     * Builds a new violation-alert action on every call and stores it in
     * messageItemLongClickAction, then adds or removes that action depending on isRemind.
     */
    private fun setPornAlert(isRemind: Boolean, pornText: String) {
        LogUtils.e("setPornAlert isRemind $isRemind")
        isShowDouble = isRemind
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
     * Counts translations requested by this fragment instance. Nothing shown resets it.
     */
    private var curTranslateNum: Int = 0
    /**
     * Holds only the violation-alert action, because setTranslateNum uses a local variable with
     * the same name.
     */
    private var messageItemLongClickAction: MessageItemLongClickAction? = null

    /**
     * A count of zero or less stores the quota but registers no action. Each positive call adds
     * one more action instance to the manager.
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

            MessageItemLongClickActionManager.getInstance()
                .addMessageItemLongClickAction(messageItemLongClickAction)
        }
    }

    /**
     * The flow dialog is made non-cancelable, so it can only be closed through its own actions.
     */
    private fun showFlowDialog(bean: FlowClickBean) {
        flowDialog = createFlowDialog(this, bean, requireContext())
        flowDialog?.isCancelable = false
        flowDialog?.show()
    }

    /**
     * Creates a fresh comment dialog for the given message and replaces the stored reference.
     */
    private fun showCommentDialog(msg: String, message: UiMessage) {
        commentDialog = createCommentDialog(msg, this, message, requireContext())
        commentDialog?.show()
    }
    /**
     * No-op failure handler. It ignores the RequestFail it receives.
     */
    private val checkFail: (RequestFail) -> Unit = { _: RequestFail ->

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
                    }, fail = { _ ->
                        BranchEvent("chatActivity").setDescription("male video fail")
                            .logEvent(BaseApplication.sInstance)
                        checkFail
                    }, uid = targetId)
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

}
