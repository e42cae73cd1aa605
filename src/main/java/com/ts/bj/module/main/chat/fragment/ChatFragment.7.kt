/*
 * Handles taps on chat items passed in by the base conversation screen, choosing behaviour by a
 * numeric click type and the message content class. Voice message taps toggle playback through the
 * shared AudioPlayManager, accept and refuse taps send one request through mViewModel while
 * clickApply blocks repeats, and other types turn a system notice into a local message, open a
 * comment list, or fill the input box with a quick text. Portrait taps wait 400 ms under the
 * isClickIng guard, then either send a warning or open the user's detail page.
 */
package com.ts.bj.module.main.chat.fragment

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.jalrivio.lib.im.ry.message.BlockVoiceMessage
import com.jalrivio.lib.im.ry.message.CommentAudioMessage
import com.jalrivio.lib.im.ry.message.CommentMessage
import com.jalrivio.lib.im.ry.message.CommentShowMessage
import com.jalrivio.lib.im.ry.message.CustomLocalVoiceMessage
import com.jalrivio.lib.im.ry.message.CustomQuickTextMessage
import com.jalrivio.lib.im.ry.message.CustomSayHiVoiceMessage
import com.jalrivio.lib.im.ry.message.CustomSystemNoticeMessage
import com.jalrivio.lib.im.ry.message.ReceivePlayFromMessage
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.user.MineSocialBean
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.main.activity.MessageCommentActivity
import com.ts.bj.module.main.adapter.ChatSocialAdapter
import com.ts.bj.module.main.detail.MainDetailPageActivity
import io.rong.imkit.IMCenter
import io.rong.imkit.conversation.ConversationFragment
import io.rong.imkit.conversation.extension.component.inputpanel.InputPanel
import io.rong.imkit.manager.AudioPlayManager
import io.rong.imkit.model.UiMessage
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pub.devrel.easypermissions.EasyPermissions

// This file shows part of the class ChatFragment: the click handling in onViewClick,
// and the click on a portrait with its double-click check.
// Members used here that are declared in other parts:
//   private fun sendWarnMsg()
//   private fun playVoiceMessage(uiMessage: UiMessage)
class ChatFragment: ConversationFragment(), EasyPermissions.PermissionCallbacks {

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
                handleReceivedClick(timestamp, this@ChatFragment, data)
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
                    mViewModel.toAccountDeal(targetId, test.method, "2",refuseCallback(data, test, this, context, sentTime)){clickApply = true}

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
                    mViewModel.toAccountDeal(targetId, test.method, "1", approveCallback(data, test, conxt, sentTime, this, bean)){clickApply = true}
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
                mViewModel.flowClick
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
     * Compared with "private" to decide whether a portrait double tap may send a warning.
     */
    private lateinit var conversationType: String
    /**
     * Must be non-blank for the warning to be sent.
     */
    private var antiAlert: String? = null
    lateinit var mViewModel: ChatFragmentViewModel

    /**
     * 跟用户聊天对应的id
     */
    lateinit var targetId: String

    /**
     * 防止双击某个选项
     */
    var isClickIng: Boolean = false
    /**
     * Gate for accept and refuse requests, see the refuse branch.
     */
    private var clickApply: Boolean = false
    internal var chatSocialAdapter: ChatSocialAdapter? = null
    /**
     * Read only after the 400 ms wait in clickPortrait, so a second tap can set it while the first
     * is waiting.
     */
    private var isDoubleClick: Boolean = false
    private var inputPanel: InputPanel? = null

    /**
     * 120000 ms is two minutes between warnings for the same targetId.
     */
    private val warnTimeRequest: Long = 120000; // 多长时间弹窗一次

    /**
     * Waits 400 ms so a second tap can mark a double click, then either warns or opens the
     * profile; taps while waiting are dropped by isClickIng.
     */
    private suspend fun clickPortrait(uid: String?) {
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

}
