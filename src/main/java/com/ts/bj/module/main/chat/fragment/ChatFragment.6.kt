/*
 * Extends the conversation screen so that text and image sends pass through account checks before
 * going out through SendImMsgManager as GROUP or PRIVATE messages. For accounts whose gender is
 * "2" in non-group chats, sending needs certification and then either the say-hi flag from
 * mViewModel or local message history. Images are picked with PictureSelector under request code
 * 110, and onActivityResult sends the chosen item. onResume installs a shared voice send intercept
 * and pushes the small-window flag. Two reflection helpers reach private members of the input
 * panel and extension.
 */
package com.ts.bj.module.main.chat.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.EditText
import com.jalrivio.lib.im.IMHelper
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.SayHiImLimitBean
import com.ts.bj.libcommon.im.IMUtils
import com.ts.bj.libcommon.im.manager.SendImMsgManager
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.manager.RequestErrorCodeManager
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.main.R

import io.branch.referral.util.BranchEvent
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.conversation.ConversationFragment
import io.rong.imkit.conversation.extension.RongExtension
import io.rong.imkit.conversation.extension.RongExtensionViewModel
import io.rong.imkit.conversation.extension.component.inputpanel.InputPanel
import io.rong.imkit.manager.AudioRecordManager
import io.rong.imkit.picture.PictureSelector
import io.rong.imkit.picture.config.PictureMimeType
import io.rong.imkit.picture.engine.ImageEngine
import io.rong.imkit.picture.entity.LocalMedia
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

import java.lang.reflect.Field

import pub.devrel.easypermissions.EasyPermissions

class ChatFragment : ConversationFragment(), EasyPermissions.PermissionCallbacks {
    /**
     * Declared lateinit, so it must be assigned before onResume or any send runs; it names the
     * conversation peer or group passed to every send call.
     */
    lateinit var targetId: String
    /**
     * Only the value "group" is tested; any other value sends as PRIVATE.
     */
    private lateinit var conversationType: String
    lateinit var mViewModel: ChatFragmentViewModel
    private var editTv: EditText? = null
    private var inputPanel: InputPanel? = null
    /**
     * Fallback text sent when the editor is empty; sendTextMsg clears it once a non-blank value
     * has been sent.
     */
    private var currentChar: String = ""
    var isDoubleClick = false
    var lastPressTime: Long = 0
    /**
     * Passed to IMUtils.getMessageTextExtra with every text send.
     */
    private var msgIntercept: String? = null
    var clickApply = false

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
}
