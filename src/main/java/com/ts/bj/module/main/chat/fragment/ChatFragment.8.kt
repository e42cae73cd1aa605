/*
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
import android.net.Uri
import androidx.appcompat.widget.AppCompatTextView
import com.jalrivio.lib.im.IMHelper
import com.jalrivio.lib.im.ry.message.BlockVoiceMessage
import com.jalrivio.lib.im.ry.message.CommentAudioMessage
import com.jalrivio.lib.im.ry.message.CustomLocalVoiceMessage
import com.jalrivio.lib.im.ry.message.CustomSayHiVoiceMessage
import com.jalrivio.lib.im.ry.message.VideoCallMessage
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.user.MineSocialBean
import com.ts.bj.libcommon.im.IMUtils
import com.ts.bj.libcommon.im.manager.SendImMsgManager
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.manager.RequestErrorCodeManager
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.module.main.R
import com.ts.bj.module.main.dialog.FlowDaySelectDialog
import io.rong.imkit.MessageItemLongClickAction
import io.rong.imkit.MessageItemLongClickActionManager
import io.rong.imkit.RongIM
import io.rong.imkit.conversation.ConversationFragment
import io.rong.imkit.manager.AudioPlayManager
import io.rong.imkit.manager.AudioRecordManager
import io.rong.imkit.model.UiMessage
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.message.InformationNotificationMessage
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions

class ChatFragment : ConversationFragment(), EasyPermissions.PermissionCallbacks {
    /**
     * Nullable, so showDaysPicker skips updating a view that is still null instead of failing.
     */
    var tvDays: AppCompatTextView? = null
    var tvPrice: AppCompatTextView? = null

    /**
     * lateinit, so reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var targetId: String
    private var conversationType: String? = null

    // 发送安全提示
    private var antiAlert: String? = null
    /**
     * The action that sendWarnMsg unregisters from the shared long-click manager once the warning
     * has been sent.
     */
    private var messageItemLongClickAction: MessageItemLongClickAction? = null

    /**
     * Read once in onDestroyView and cleared there, so the translate message goes out at most once
     * per view.
     */
    private var isSendTranslate = false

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
                PlayVoiceMessageListener(message, this, messageContent)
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
            message, System.currentTimeMillis(), null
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

    // 权限
    private val perms = arrayOf(Manifest.permission.RECORD_AUDIO)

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
