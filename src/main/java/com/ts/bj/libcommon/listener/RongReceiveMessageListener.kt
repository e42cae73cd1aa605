/*
 * Receives every message the Rong IM client delivers, picks a branch by the concrete class of its
 * content, and turns each kind into app-level effects. These effects are LiveData bus events,
 * analytics calls, system notifications, dialogs, and local message records inserted into Rong
 * conversations. Most branches read state from BaseApplication.sInstance, chiefly the current
 * activity, the foreground flag, showSmallWindows and notificationTimer, and some of them change
 * it. Command payloads arrive as JSON strings and are parsed with org.json. Absent keys come back
 * as "" from optString, so most downstream values are empty strings rather than null.
 */
package com.ts.bj.libcommon.listener

import android.net.Uri
import com.jalrivio.lib.im.IMHelper
import com.jalrivio.lib.im.ry.message.AgreeCMDMessage
import com.jalrivio.lib.im.ry.message.ApplyPlatFromMessage
import com.jalrivio.lib.im.ry.message.AudioCallMessage
import com.jalrivio.lib.im.ry.message.CMDTranslateMessage
import com.jalrivio.lib.im.ry.message.CloseCMDMessage
import com.jalrivio.lib.im.ry.message.CommenCMDMessage
import com.jalrivio.lib.im.ry.message.CustomAwardTipMessage
import com.jalrivio.lib.im.ry.message.CustomCMDMessage
import com.jalrivio.lib.im.ry.message.CustomExitMessage
import com.jalrivio.lib.im.ry.message.CustomGiftMessage
import com.jalrivio.lib.im.ry.message.CustomLevelMessage
import com.jalrivio.lib.im.ry.message.CustomLocalVoiceMessage
import com.jalrivio.lib.im.ry.message.CustomQbtMessage
import com.jalrivio.lib.im.ry.message.CustomReplyTipMessage
import com.jalrivio.lib.im.ry.message.CustomSystemNoticeAnchorMessage
import com.jalrivio.lib.im.ry.message.EndVideoCallMessage
import com.jalrivio.lib.im.ry.message.GroupVoiceCMDMessage
import com.jalrivio.lib.im.ry.message.HangUpCMDMessage
import com.jalrivio.lib.im.ry.message.HangUpOldCMDMessage
import com.jalrivio.lib.im.ry.message.LeaveRoomCMDMessage
import com.jalrivio.lib.im.ry.message.LocalInsertMessage
import com.jalrivio.lib.im.ry.message.LocalTimeOutMessage
import com.jalrivio.lib.im.ry.message.ReceivePlayFromMessage
import com.jalrivio.lib.im.ry.message.VideoCallMessage
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.dialog.MatchingCloseImTipDialog
import com.ts.bj.libcommon.dialog.MatchingDialog
import com.ts.bj.libcommon.im.event.IMEvent
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.utils.DateUtils
import com.ts.bj.libcommon.utils.NotificationUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.utils.UIUtil
import io.rong.imkit.IMCenter
import io.rong.imkit.RongIM
import io.rong.imkit.notification.RongNotificationManager
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo
import io.rong.message.GroupNotificationMessage
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import org.json.JSONObject

/**
 * Registered with RongIMClient as the receive listener. It keeps no fields of its own, so all
 * state it reads or changes lives in BaseApplication, AccountManager and SaveSystemUtil.
 */
class RongReceiveMessageListener : RongIMClient.OnReceiveMessageWrapperListener() {

    /**
     * Runs once per delivered message. left is the number of messages still pending in the current
     * delivery batch, and offline marks messages fetched after reconnecting rather than pushed
     * live. Every path ends by returning false, including the early returns in the group-voice,
     * "1" and "21" branches.
     */
    override fun onReceived(receivedMsg: Message?, left: Int, hasPackage: Boolean, offline: Boolean): Boolean {

        TSLog.e("RongLog", "p0 =$receivedMsg")
        TSLog.e("RongLog", "=${receivedMsg?.objectName}   p0.content=" + receivedMsg?.content)

        // Group notifications post an empty IMEvent on the group-change channel and are then
        // handled by the common steps below. They do not stop the rest of the dispatch.
        if (receivedMsg?.content is GroupNotificationMessage) {
            val groupNotificationMessage = receivedMsg.content as GroupNotificationMessage
            val event = IMEvent()
            LiveDataBus.get().with("message_chat_group_change_cmd").postValue(event)
            TSLog.e(
                "RY",
                "imageMessage.content=" + groupNotificationMessage.data
                    + "     remoteUri=" + groupNotificationMessage.message
                    + "     thumUri=" + groupNotificationMessage.operation + "   ======" + groupNotificationMessage.operatorUserId
            )
        }

        // Reads msgSignature from the content's JSON extra. If extra is null, the let is skipped
        // and signature becomes null. If extra is not valid JSON, the exception is swallowed and
        // signature keeps its initial empty string.
        var signature: String? = ""
        try {
            signature = receivedMsg?.content?.extra?.let { JSONObject(it) }?.optString("msgSignature")
        } catch (e: Exception) {

        }
        // When a non-blank signature is reported as already seen by SaveSystemUtil.isHadMsgId, the
        // message is deleted from the server copy of its conversation. Processing still continues
        // into the branches below.
        if (!StringUtils.isSpace(signature) && SaveSystemUtil.isHadMsgId(
                signature,
                System.currentTimeMillis()
            )
        ) {
            // deleteRemoteMessages takes an array, so the single message is wrapped in a one-slot
            // array.
            val deleteMsgs09 = arrayOfNulls<Message>(1)
            deleteMsgs09[0] = receivedMsg
            IMCenter.getInstance()
                .deleteRemoteMessages(receivedMsg?.conversationType, receivedMsg?.targetId, deleteMsgs09, null)
        }
        TSLog.e("RY", "hasPackage=$hasPackage   left==$left   offline$offline")
        // Every content type except CustomCMDMessage raises the generic message_change signal,
        // including group notifications and the command types handled below.
        if (receivedMsg?.content !is CustomCMDMessage) {
            LiveDataBus.get().with("message_change").postValue(IMEvent())
        }
        // Call invitation path. The payload is the CustomCMDMessage content, parsed as JSON. It
        // must be valid JSON, because JSONObject throws otherwise and nothing in this method
        // catches it.
        if (receivedMsg?.content is CustomCMDMessage) {//邀请匹配
            TSLog.e("RY", "收到邀请========" + receivedMsg)
            val event = IMEvent()
            event.message = (receivedMsg.content as CustomCMDMessage).content
            val data = JSONObject(event.message)
            val connType = data.optString("connType")
            val agoraToken = data.optString("agoraToken")
            val channelName = data.optString("channelName")
            val id = data.optString("id")
            val uid = data.optString("uid")
            val nickname = data.optString("nickname")
            val method = data.optString("method")

            // has() is checked so that missing avatar, age or gender stay null instead of becoming
            // "" through optString. This is how skipMatchWaiting receives them.
            val avatar = if (data.has("avatar")) data.optString("avatar") else null
            val age = if (data.has("age")) data.optString("age") else null
            val gender = if (data.has("gender")) data.optString("gender") else null
            // Offline invitations, and any invitation arriving while showSmallWindows is set, are
            // only logged. After the hang-up background branch clears showSmallWindows,
            // invitations are processed here again.
            if (!offline) {
                if (!BaseApplication.sInstance.showSmallWindows) {
                    BaseApplication.sInstance.method = method

                    // connType "0" selects the first label, "1" the second, and any other value,
                    // including a missing key (""), the third.
                    var msg = if (connType == "0") {
                        "视频邀请"
                    } else {
                        if (connType == "1") {
                            "同意邀请"
                        } else {
                            "拒绝邀请"
                        }
                    }

                    SensorUtils.sensorsDataVideoError(
                        uid ?: "",
                        id,
                        channelName,
                        "融云收到视频通话指令：$msg",
                        event.message,
                        method
                    )
                    // Only connType "0" records the received-video analytics event. It is also the
                    // only value that can trigger the background jump further down.
                    if (connType == "0") {
                        SensorUtils.sensorsDataReciveVideo(
                            false, id, "融云收到视频通话指令:$msg",
                            channelName, channelName, "1", method
                        )
                    }
                    // The page name is saved before the current activity is inspected, whether or
                    // not the event is then forwarded.
                    BaseApplication.sInstance.saveCurrentPageName()
                    val activityName = BaseApplication.sInstance.lifecycleCallbacks.current()
                    // Nothing is forwarded while MatchVideoActivity is the current activity. If
                    // current() is null, the simple name is null, which passes this check.
                    if (activityName?.javaClass?.simpleName != "MatchVideoActivity") {
                        // In the foreground, the parsed invitation goes to subscribers on the
                        // single-event bus with the raw JSON in event.message. In the background,
                        // the app opens the call screen itself.
                        if (BaseApplication.sInstance.lifecycleCallbacks.isOnForeground) {
                            SingleEventLiveDataBus.get().with("message_change_cmd")
                                .postValue(event)
                        } else {
                            if (connType == "0") { //视频邀请
                                val activityName2 =
                                    BaseApplication.sInstance.lifecycleCallbacks.current()
                                // While IdAuthenticationActivity is current, the raw invitation
                                // JSON is stored through setVideoJson instead of starting the call
                                // screen.
                                if (activityName2?.javaClass?.simpleName != "IdAuthenticationActivity") {
                                    // groupName and groupAvatar are left at their null defaults,
                                    // which makes skipMatchWaiting choose startSkipVideo.
                                    skipMatchWaiting(
                                        uid ?: "",
                                        nickname,
                                        agoraToken,
                                        channelName,
                                        id,
                                        method,
                                        avatar = avatar,
                                        age = age,
                                        gender = gender
                                    )
                                } else {
                                    BaseApplication.sInstance.setVideoJson(event.message)
                                }
                            }

                        }
                    }
                }
            }
        } else if (receivedMsg?.content is GroupVoiceCMDMessage) {//群语音
            TSLog.e("RY", "收到群语音邀请========$receivedMsg")
            val event = IMEvent()
            event.message = (receivedMsg.content as GroupVoiceCMDMessage).content
            // Group voice payloads use the same keys as the video invitation, plus groupName and
            // groupAvatar. The same rule applies: the content must parse as JSON.
            val data = JSONObject(event.message)
            val connType = data.optString("connType")
            val agoraToken = data.optString("agoraToken")
            val channelName = data.optString("channelName")
            val id = data.optString("id")
            val uid = data.optString("uid")
            val nickname = data.optString("nickname")
            val method = data.optString("method")
            val groupName = data.optString("groupName")
            val groupAvatar = data.optString("groupAvatar")
            // This post happens before the offline and showSmallWindows checks, so offline group
            // invitations still reach the group-change channel.
            LiveDataBus.get().with("message_chat_group_change_cmd").postValue(event)

            // The gating, labels and analytics below mirror the video invitation branch. Only the
            // label texts and the bus channel names differ.
            if (!offline) {
                if (!BaseApplication.sInstance.showSmallWindows) {
                    BaseApplication.sInstance.method = method

                    var msg = if (connType == "0") {
                        "群语音邀请"
                    } else {
                        if (connType == "1") {
                            "同意群语音邀请"
                        } else {
                            "拒绝群语音邀请"
                        }
                    }

                    SensorUtils.sensorsDataVideoError(
                        uid ?: "",
                        id,
                        channelName,
                        "融云收到视频通话指令：$msg",
                        event.message,
                        method
                    )
                    if (connType == "0") {
                        SensorUtils.sensorsDataReciveVideo(
                            false, id, "融云收到视频通话指令:$msg",
                            channelName, channelName, "1", method
                        )
                    }
                    BaseApplication.sInstance.saveCurrentPageName()
                    val activityName = BaseApplication.sInstance.lifecycleCallbacks.current()
                    // If the user is already in MatchVideoFuActivity, MatchAudioActivity or
                    // GroupAudioActivity, the method returns here. By that point method, the
                    // analytics calls and saveCurrentPageName have already run.
                    if (activityName?.javaClass?.simpleName == "MatchVideoFuActivity"
                        || BaseApplication.sInstance.lifecycleCallbacks.current()?.javaClass?.simpleName == "MatchAudioActivity"
                        || BaseApplication.sInstance.lifecycleCallbacks.current()?.javaClass?.simpleName == "GroupAudioActivity"
                    ) {
                        return false
                    }
                    // A foreground invitation is posted on message_group_change_cmd. A background
                    // one with connType "0" opens the group audio screen.
                    if (BaseApplication.sInstance.lifecycleCallbacks.isOnForeground) {
                        SingleEventLiveDataBus.get().with("message_group_change_cmd")
                            .postValue(event)
                    } else {
                        if (connType == "0") { //群语音邀请
                            val activityName2 =
                                BaseApplication.sInstance.lifecycleCallbacks.current()
                            if (activityName2?.javaClass?.simpleName != "IdAuthenticationActivity") {
                                // groupName and groupAvatar come from optString, so they are never
                                // null; at worst they are "". skipMatchWaiting therefore always
                                // takes its group-audio path from here.
                                skipMatchWaiting(
                                    uid ?: "",
                                    nickname,
                                    agoraToken,
                                    channelName,
                                    id,
                                    method,
                                    groupName,
                                    groupAvatar
                                )
                            } else {
                                // As in the video branch, the raw JSON is stored rather than
                                // switching away from IdAuthenticationActivity.
                                BaseApplication.sInstance.setVideoJson(event.message)
                            }
                        }
                    }
                }
            }
        } else if (receivedMsg?.content is AgreeCMDMessage) {//同意
            val event = IMEvent()
            // Fields are copied into IMEvent as follows: id goes to videoId, video_end_switch to
            // message, and free_card_sec to event. Subscribers of message_agree_cmd read them
            // under those IMEvent names.
            event.videoId = (receivedMsg.content as AgreeCMDMessage).id
            event.message = (receivedMsg.content as AgreeCMDMessage).video_end_switch
            event.event = (receivedMsg.content as AgreeCMDMessage).free_card_sec
            SensorUtils.sensorsDataVideoError(
                "",
                "",
                "",
                "融云收到视频通话指令:同意",
                "message ${event.message}  videoId ${event.videoId} event ${event.event}",
                "1"
            )
            // The agree event is posted without checking offline or foreground state.
            SingleEventLiveDataBus.get().with("message_agree_cmd").postValue(event)

        } else if (receivedMsg?.content is HangUpCMDMessage || receivedMsg?.content is HangUpOldCMDMessage) {//挂断
            TSLog.e("RY", "收到挂断消息========$receivedMsg")
            val event = IMEvent()
            var channelName = ""
            var nickname = ""
            var id = ""
            var method = ""
            var content = ""
            // The two hang-up classes carry different payloads. The newer one holds JSON with
            // channel_name, nickname, id and method. The older one holds only a channel name as
            // its whole content, so nickname, id and method stay "".
            if (receivedMsg.content is HangUpCMDMessage) {
                content = (receivedMsg.content as HangUpCMDMessage).content
                // The content must be valid JSON; JSONObject throws otherwise.
                val data = JSONObject(content)
                channelName = data.optString("channel_name")
                nickname = data.optString("nickname")
                id = data.optString("id")
                method = data.optString("method")

                event.videoId = id
                event.message = channelName
                // 本地插入一条对方已挂断的消息
                // 按 "_" 切割频道名，取第一段作为会话 id
                val ready = channelName.split("_")
                // The conversation id is the part of the channel name before the first underscore.
                // For example, "123_456" splits into ["123", "456"], giving "123". A channel name
                // with no underscore, such as "abc", splits into ["abc"] and is used whole. An
                // empty channel name gives "".
                var hangupId: String = ""
                if (ready.size >= 2) {
                    val userId = ready[0]
                    hangupId = userId
                } else {
                    hangupId = channelName
                }
                // method "2" records an audio-call entry, and any other value, including "",
                // records a video-call entry. Both use the same status argument.
                var callContent: MessageContent? = if (method == "2") {
                    AudioCallMessage.obtain("bycancel", "");
                } else {
                    VideoCallMessage.obtain("bycancel", "")
                }
                // This insert runs for every HangUpCMDMessage, in the foreground or the
                // background, and uses the overload without an explicit sent time.
                RongIM.getInstance()
                    .insertIncomingMessage(
                        Conversation.ConversationType.PRIVATE,
                        hangupId,
                        hangupId,
                        null,
                        callContent,
                        null
                    )

            } else {
                // For the old format, the whole content string serves as both the event message
                // and the channel name.
                content = (receivedMsg.content as HangUpOldCMDMessage).content
                event.message = (receivedMsg.content as HangUpOldCMDMessage).content
                channelName = (receivedMsg.content as HangUpOldCMDMessage).content
            }


            // Analytics receives the raw content for both formats. For the old format, nickname,
            // id and method are sent as empty strings.
            SensorUtils.sensorsDataVideoError(
                nickname,
                id,
                channelName,
                "融云收到视频通话挂断指令",
                content,
                method
            )
            // The foreground hang-up is only forwarded to subscribers. The background path below
            // ends the call state itself.
            if (BaseApplication.sInstance.lifecycleCallbacks.isOnForeground) {

                SingleEventLiveDataBus.get().with("message_hangup_cmd").postValue(event)
            } else {//后台时来消息 主动取消接听
                // Clearing showSmallWindows reopens the invitation branches, which skip work while
                // it is set.
                BaseApplication.sInstance.showSmallWindows = false
                BaseApplication.sInstance.markVideoCallEnded()
                // Existing notifications are cleared first, so the hang-up notification replaces
                // any pending invitation notification.
                NotificationUtils.clearAllNotification(BaseApplication.sInstance)
                NotificationUtils.sendNotificationFullScreen(
                    BaseApplication.sInstance,
                    nickname,
                    UIUtil.getString(R.string.video_handup),
                    "",
                    "",
                    channelName,
                    nickname
                )

                // Everything below runs only if an invitation timer is still pending. When
                // notificationTimer is null, no call record is inserted here.
                BaseApplication.sInstance.notificationTimer?.let {
                    it.cancel()
                    it.purge()


                    // 后台未响应挂断的情况，本地插入一条已取消的消息
                    // 按 "_" 切割频道名，取第一段作为会话 id
                    val ready = channelName.split("_")
                    var hangupId: String = ""
                    if (ready.size >= 2) {
                        val userId = ready[0]
                        hangupId = userId
                    } else {
                        hangupId = channelName
                    }
                    var callContent: MessageContent? = if (method == "2") {
                        AudioCallMessage.obtain("bycancel", "");
                    } else {
                        VideoCallMessage.obtain("bycancel", "")
                    }
                    // Only the old-format hang-up inserts a record in this block, stamped with the
                    // command's sentTime. The new format already inserted one above, so this path
                    // computes the id and content without using them. Because method is always ""
                    // for the old format, the record is a video-call entry.
                    if (receivedMsg.content is HangUpOldCMDMessage) {
                        RongIM.getInstance()
                            .insertIncomingMessage(
                                Conversation.ConversationType.PRIVATE,
                                hangupId,
                                hangupId,
                                null,
                                callContent,
                                receivedMsg.sentTime,
                                null
                            )
                    }

                    // Nulling the field after cancel and purge means a later hang-up or timeout
                    // finds no timer and skips this block.
                    BaseApplication.sInstance.notificationTimer = null
                }
            }
        } else if (receivedMsg?.content is LeaveRoomCMDMessage) {//退出房间
            // channel_name is stored in message and video_id in videoId, then posted on the
            // regular bus rather than the single-event bus.
            val event = IMEvent()
            event.message = (receivedMsg.content as LeaveRoomCMDMessage).channel_name
            event.videoId = (receivedMsg.content as LeaveRoomCMDMessage).video_id
            LiveDataBus.get().with("message_receive_leave").postValue(event)
        } else if (receivedMsg?.content is CustomGiftMessage) {//礼物
            // The dynamic field of the gift becomes the event message, and the sender id comes
            // from the Rong message itself, not from the content.
            val event = IMEvent()
            event.message = (receivedMsg.content as CustomGiftMessage).dynamic
            event.sendUid = receivedMsg.senderUserId
            LiveDataBus.get().with("message_receive_gift").postValue(event)
        } else if (receivedMsg?.content is CustomLevelMessage) {//升级
            val event = IMEvent()
            event.message = (receivedMsg.content as CustomLevelMessage).content
            event.sendUid = receivedMsg.senderUserId
            // When no activity is current, the safe call yields null, and toString() turns it into
            // the text "null". That text does not contain ChatActivity, so nothing is posted.
            var activityString = BaseApplication.sInstance.lifecycleCallbacks.current()?.javaClass?.name.toString()
            // The match uses the fully qualified class name with contains, so any activity whose
            // name includes ChatActivity qualifies.
            if (activityString.contains("ChatActivity")) {
                LiveDataBus.get().with("message_send_level").postValue(event)
            }
        } else if (receivedMsg?.content is CustomExitMessage) {//账号被踢出
            // The account-change event is posted only when left is 0, meaning this message is the
            // last one pending in its batch. If an exit message arrives earlier in a batch, it
            // does not post the event.
            if (left == 0) {
                LiveDataBus.get().with("account_change", IMEvent::class.java)
                    .postValue(IMEvent("kicked_by_change_password", IMEvent.TYPE.ACCOUNT))
            }

            // The exit message is deleted from the server copy of its conversation whether or not
            // the event was posted. The callback only logs the outcome.
            IMHelper.getInstance().deleteRemoteMessages(
                receivedMsg.targetId, arrayOf(receivedMsg)
            ) { success ->
                if (success) {
                    TSLog.e("RY", "delete message success")
                } else {
                    TSLog.e("RY", "delete message failed")
                }
            }
        } else if (receivedMsg?.content is CloseCMDMessage) {//关闭视频
            // The close content is forwarded unchanged on the single-event bus, with no state
            // checks.
            val event = IMEvent()
            event.message = (receivedMsg.content as CloseCMDMessage).content
            SingleEventLiveDataBus.get().with("message_close_video").postValue(event)
        } else if (receivedMsg?.content is LocalTimeOutMessage) {//超时没有接听
            var message = receivedMsg.content as LocalTimeOutMessage
            var channelName = message.channel_name
            var nickname = message.nickname


            var activity = BaseApplication.sInstance.lifecycleCallbacks
            // A timeout has an effect only in the background: it shows the hang-up notification
            // and cancels the pending invitation timer. In the foreground the message is ignored.
            if (!activity.isOnForeground) {
                NotificationUtils.clearAllNotification(BaseApplication.sInstance)
                NotificationUtils.sendNotificationFullScreen(
                    BaseApplication.sInstance,
                    nickname,
                    UIUtil.getString(R.string.video_handup),
                    "",
                    "",
                    channelName,
                    nickname
                )

                // Unlike the hang-up branch, no call record is inserted here. The timer is only
                // cancelled and cleared.
                BaseApplication.sInstance.notificationTimer?.let {
                    it.cancel()
                    it.purge()
                    BaseApplication.sInstance.notificationTimer = null
                }
            }
        } else if (receivedMsg?.content is LocalInsertMessage) {//插入消息

            TSLog.e("RY", "收到本地插入消息========$receivedMsg")
            var message = receivedMsg.content as LocalInsertMessage
            var conversationType = Conversation.ConversationType.PRIVATE
            var targeedId = message.uid
            var content: MessageContent? = null
            // method chooses the record type: "2" builds an image from the content URI, "3" builds
            // a local voice message from the same URI, and any other value stores the content as
            // plain text.
            if (message.method == "2") {   // 图片消息
                content = ImageMessage.obtain(Uri.parse(message.content))
            } else if (message.method == "3") { //语音消息 改为 自定义 本地语音消息
                content = CustomLocalVoiceMessage.obtain(Uri.parse(message.content), 2)
            } else {
                content = TextMessage.obtain(message.content)
            }
            // type "2" inserts the record as sent by the local user into the conversation with
            // uid, and type "1" inserts it as received from uid. Any other type builds content but
            // inserts nothing. Both inserts use the time the command was received, not the time it
            // was sent.
            if (message.type == "2") {
                IMCenter.getInstance()
                    .insertOutgoingMessage(
                        conversationType,
                        targeedId,
                        Message.SentStatus.SENT,
                        content,
                        receivedMsg.receivedTime,
                        object : RongIMClient.ResultCallback<Message>() {
                            override fun onSuccess(result: Message?) {
                                TSLog.e("RY", "本地发送插入消息成功")
                            }

                            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                                TSLog.e("RY", "本地发送插入消息失败")
                            }

                        })

            } else if (message.type == "1") {
                // The uid serves as both the target and the sender id, matching a private
                // conversation with that user.
                IMCenter.getInstance()
                    .insertIncomingMessage(
                        conversationType,
                        targeedId,
                        targeedId,
                        null,
                        content,
                        receivedMsg.receivedTime,
                        object : RongIMClient.ResultCallback<Message>() {
                            override fun onSuccess(result: Message?) {
                                TSLog.e("RY", "本地接受插入消息成功")
                            }

                            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                                TSLog.e("RY", "本地接受插入消息失败")
                            }
                        })
            }

        } else if (receivedMsg?.content is EndVideoCallMessage) { // 结束视频通话，并插入本地记录

            var message = receivedMsg.content as EndVideoCallMessage
            var touid = message.touid
            // The content's type field decides the direction: "1" makes the record outgoing, and
            // any other value makes it incoming.
            var sender = message.type
            var senderTime = receivedMsg.sentTime
            var dura = message.content
            // The call record uses the fixed kind "callended", takes its duration from the message
            // content, and is stamped with the command's sent time.
            sendVideoMsg(
                "callended", dura, touid, sender == "1", senderTime
            )
        } else if (receivedMsg?.content is CMDTranslateMessage) {// 自定义翻译通知消息
            // The translate message object itself, not a copy or an IMEvent, is posted to
            // subscribers.
            var message = receivedMsg.content as CMDTranslateMessage
            LiveDataBus.get().with("message_translate_receive", CMDTranslateMessage::class.java)
                .postValue(message)
        } else if (receivedMsg?.content is CommenCMDMessage) {
            // The type string selects the action. Values with no matching entry fall through and
            // do nothing beyond the generic message_change post made earlier.
            when ((receivedMsg.content as CommenCMDMessage).type) {
                "1" -> {//自动招呼语
                    // The auto greeting text is forwarded, and the command message is then removed
                    // from the server copy of its conversation.
                    LiveDataBus.get().with("liveDataBusAutoSayHi", String::class.java)
                        .postValue((receivedMsg.content as CommenCMDMessage).customContent)
                    IMHelper.getInstance().deleteRemoteMessages(
                        receivedMsg.targetId, arrayOf(receivedMsg)
                    ) { success ->
                        if (success) {
                            TSLog.e("delete message success")
                        } else {
                            TSLog.e("delete message failed")
                        }
                    }
                    // The return leaves before the shared final return and yields the same false.
                    return false
                }
                "3" -> {//奖励提示
                    val conversationType = Conversation.ConversationType.PRIVATE
                    // customContent must be a JSON object; JSONObject throws otherwise. Missing
                    // keys become "" on the award content.
                    val custom = JSONObject((receivedMsg.content as CommenCMDMessage).customContent)
                    val receiverId = custom.optString("uid")
                    val sendId = AccountManager.getInstances().uid
                    val sentStatus = Message.SentStatus.SENT
                    val content = CustomAwardTipMessage.obtain()
                    content.text = custom.optString("text")
                    content.type = custom.optString("type")
                    content.count = custom.optString("count")
                    content.more_count = custom.optString("more_count")
                    content.sendUid = sendId
                    // Stamping one second after the command's sent time places the award tip after
                    // it. For example, a sentTime of 1000000 gives 1001000.
                    val time = receivedMsg.sentTime + 1000
                    TSLog.e("RY", "content == $content====sentTime===$time")
                    // The award is recorded as an outgoing message from the local user into the
                    // conversation with the uid from the payload.
                    IMCenter.getInstance().insertOutgoingMessage(conversationType, receiverId, sentStatus, content, time, object : RongIMClient.ResultCallback<Message?>() {
                        override fun onSuccess(message: Message?) {
                            TSLog.e("RY", "插入奖励消息成功")
                        }

                        override fun onError(errorCode: RongIMClient.ErrorCode?) {
                            TSLog.e("RY", "插入奖励消息失败")
                        }
                    })
                }
                "4" -> {//丘比特
                    val conversationType = Conversation.ConversationType.PRIVATE
                    val json = (receivedMsg.content as CommenCMDMessage).customContent
                    val custom = JSONObject(json)
                    val receiverId = custom.optString("uid")
                    val receivedName = custom.optString("nickname")
                    val receivedHeadPic = custom.optString("avatar")
                    val receivedStatus = Message.ReceivedStatus(0)
                    val content = CustomQbtMessage.obtain()
                    content.content = custom.optString("text")
                    // Sender info is attached only for a non-empty uid. An empty avatar string
                    // still parses to an empty Uri.
                    if (!receiverId.isNullOrEmpty()) {
                        val headPicUri = Uri.parse(receivedHeadPic)
                        val userInfo = UserInfo(receiverId, receivedName, headPicUri)
                        content.userInfo = userInfo
                    }
                    val time = receivedMsg.sentTime
                    TSLog.e("RY", "content == $content")
                    // The inserted record is incoming from uid itself and keeps the command's own
                    // sent time, with no offset.
                    IMCenter.getInstance().insertIncomingMessage(conversationType, receiverId, receiverId, receivedStatus, content, time, object : RongIMClient.ResultCallback<Message?>() {
                        override fun onSuccess(message: Message?) {
                            if (message != null) {
                                // Sender info is copied onto the returned message's content before
                                // it goes to the notification manager, so the notification
                                // receives the same user info.
                                message.content?.userInfo = content.userInfo
                                RongNotificationManager.getInstance().prepareToSendNotificationQbt(message)
                            }
                            TSLog.e("RY", "插入丘比特消息成功: " + message?.content.toString() + "  " + message?.content?.userInfo?.name)
                        }

                        override fun onError(errorCode: RongIMClient.ErrorCode?) {
                            TSLog.e("RY", "插入丘比特消息失败")
                        }
                    })
                }
                "5" -> {//提示消息
                    val conversationType = Conversation.ConversationType.PRIVATE
                    val json = (receivedMsg.content as CommenCMDMessage).customContent
                    val custom = JSONObject(json)
                    // send_uid serves as both the conversation target and the sender, so the tip
                    // appears as sent by that user.
                    val receiverId = custom.optString("send_uid")
                    val senderId = receiverId
                    val type = custom.optString("type")
                    val expired = custom.optString("expired")
                    val receivedStatus = Message.ReceivedStatus(0)
                    // The tip is inserted already marked as read.
                    receivedStatus.setRead()
                    val content = CustomReplyTipMessage.obtain()
                    content.content = custom.optString("text")
                    content.sendUid = senderId
                    content.showIcon = custom.optString("show_icon")
                    content.type = type
                    content.expired = expired
                    // Like the award tip, this one is stamped one second after the command's sent
                    // time.
                    val time = receivedMsg.sentTime + 1000
                    TSLog.e("RY", "content == $content")
                    TSLog.e("RY", "targetId == $receiverId  senderUserId = $senderId , type == $type ===sentTime===$time")
                    IMCenter.getInstance().insertIncomingMessage(conversationType, receiverId, senderId, receivedStatus, content, time, object : RongIMClient.ResultCallback<Message?>() {
                        override fun onSuccess(message: Message?) {
                            // Expansion is enabled on the inserted message only when the insert
                            // succeeds.
                            message?.setCanIncludeExpansion(true)
                            TSLog.e("RY", "插入提示消息成功")
                        }

                        override fun onError(errorCode: RongIMClient.ErrorCode?) {
                            TSLog.e("RY", "插入提示消息失败")
                        }
                    })
                }
                "6" -> {
                    val customCenter = (receivedMsg.content as CommenCMDMessage).customContent
                    val jsonObject = JSONObject(customCenter)
                    val areaCode = jsonObject.optString("user_area")

                    // Offline copies of this command are ignored, so only live ones update the
                    // stored user area.
                    if (!offline) {
                        AccountManager.getInstances().userArea = areaCode
                    }
                }
                "7" -> {//系统消息给主播
                    val customCenter = (receivedMsg.content as CommenCMDMessage).customContent
                    val jsonObject = JSONObject(customCenter)
                    val anchorObject = CustomSystemNoticeAnchorMessage.obtain()
                    anchorObject.title = jsonObject.optString("title")
                    anchorObject.content = jsonObject.optString("content")
                    anchorObject.image = jsonObject.optString("image")
                    anchorObject.link_cont = jsonObject.optString("link_cont")
                    anchorObject.link_title = jsonObject.optString("link_title")
                    anchorObject.sentTime = jsonObject.optString("send_time")
                    val sentTime = anchorObject.sentTime
                    // send_time is parsed into milliseconds for the record's timestamp. Any result
                    // of zero or less falls back to the current time when the record is inserted.
                    var rongTime = DateUtils.dateParseYY_MM_DD_HMS(sentTime)
                    val systemStatus = Message.ReceivedStatus(0)
                    TSLog.e("RY", "content $anchorObject")
                    // Anchor notices go into the SYSTEM conversation under the fixed id admin1,
                    // which is used as both target and sender.
                    IMCenter.getInstance().insertIncomingMessage(
                        Conversation.ConversationType.SYSTEM,
                        "admin1",
                        "admin1",
                        systemStatus,
                        anchorObject,
                        if (rongTime <= 0) System.currentTimeMillis() else rongTime,
                        object : RongIMClient.ResultCallback<Message>() {
                            override fun onSuccess(result: Message?) {
                                TSLog.e("RY", "插入系统消息成功")
                            }

                            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                                TSLog.e("RY", "插入系统消息失败")
                            }
                        })

                }

                "10" -> {//平台申请成功消息
                    // The success analytics event is tracked before the payload is parsed, so it
                    // is recorded even if parsing then throws.
                    SensorsDataAPI.sharedInstance().track("chat_media_succ")

                    val customCenter = (receivedMsg.content as CommenCMDMessage).customContent
                    val jsonObject = JSONObject(customCenter)
                    val anchorObject = ApplyPlatFromMessage.obtain()
                    anchorObject.method = jsonObject.optString("method")
                    anchorObject.content = jsonObject.optString("content")
                    anchorObject.icon_temp = jsonObject.optString("icon_temp")
                    anchorObject.account = jsonObject.optString("account")
                    anchorObject.uid = jsonObject.optString("uid")
                    val systemStatus = Message.ReceivedStatus(0)
                    TSLog.e("RY", "content $anchorObject")
                    // Type "10" fills method, content, icon_temp, account and uid. It is filed in
                    // the private conversation with uid, with the local user's id as sender, and
                    // timestamped now rather than with the command's time.
                    IMCenter.getInstance().insertIncomingMessage(
                        Conversation.ConversationType.PRIVATE,
                        anchorObject.uid,
                        AccountManager.getInstances().uid,
                        systemStatus,
                        anchorObject,
                        System.currentTimeMillis(),
                        object : RongIMClient.ResultCallback<Message>() {
                            override fun onSuccess(result: Message?) {
                                TSLog.e("RY", "插入系统消息成功")
                            }

                            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                                TSLog.e("RY", "插入系统消息失败")
                            }
                        })

                }
                "8" -> { //平台申请消息

                    val customCenter = (receivedMsg.content as CommenCMDMessage).customContent
                    val jsonObject = JSONObject(customCenter)
                    // Type "8" builds the same message class as "10" and "11", but fills only
                    // method, content and uid.
                    val anchorObject = ApplyPlatFromMessage.obtain()
                    anchorObject.method = jsonObject.optString("method")
                    anchorObject.content = jsonObject.optString("content")
                    anchorObject.uid = jsonObject.optString("uid")
                    val systemStatus = Message.ReceivedStatus(0)
                    TSLog.e("RY", "content $anchorObject")
                    IMCenter.getInstance().insertIncomingMessage(
                        Conversation.ConversationType.PRIVATE,
                        anchorObject.uid,
                        AccountManager.getInstances().uid,
                        systemStatus,
                        anchorObject,
                        System.currentTimeMillis(),
                        object : RongIMClient.ResultCallback<Message>() {
                            override fun onSuccess(result: Message?) {
                                TSLog.e("RY", "插入系统消息成功")
                            }

                            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                                TSLog.e("RY", "插入系统消息失败")
                            }
                        })

                }

                "9" -> { //接收平台消息
                    val customCenter = (receivedMsg.content as CommenCMDMessage).customContent
                    val jsonObject = JSONObject(customCenter)
                    // Type "9" uses a different message class, adds icon and icon_temp, and always
                    // sets currentType to "1".
                    val anchorObject = ReceivePlayFromMessage.obtain()
                    anchorObject.method = jsonObject.optString("method")
                    anchorObject.content = jsonObject.optString("content")
                    anchorObject.uid = jsonObject.optString("uid")
                    anchorObject.icon = jsonObject.optString("icon")
                    anchorObject.icon_temp = jsonObject.optString("icon_temp")
                    anchorObject.currentType = "1"
                    val systemStatus = Message.ReceivedStatus(0)
                    TSLog.e("RY", "content $anchorObject")
                    IMCenter.getInstance().insertIncomingMessage(
                        Conversation.ConversationType.PRIVATE,
                        anchorObject.uid,
                        AccountManager.getInstances().uid,
                        systemStatus,
                        anchorObject,
                        System.currentTimeMillis(),
                        object : RongIMClient.ResultCallback<Message>() {
                            override fun onSuccess(result: Message?) {
                                TSLog.e("RY", "插入系统消息成功")
                            }

                            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                                TSLog.e("RY", "插入系统消息失败")
                            }
                        })

                }
                "11" -> { //平台申请被拒绝
                    // The refusal is tracked before parsing, and the record is then built with the
                    // same fields as type "8".
                    SensorsDataAPI.sharedInstance().track("chat_media_refused")

                    val customCenter = (receivedMsg.content as CommenCMDMessage).customContent
                    val jsonObject = JSONObject(customCenter)
                    val anchorObject = ApplyPlatFromMessage.obtain()
                    anchorObject.method = jsonObject.optString("method")
                    anchorObject.content = jsonObject.optString("content")
                    anchorObject.uid = jsonObject.optString("uid")
                    val systemStatus = Message.ReceivedStatus(0)
                    TSLog.e("RY", "content $anchorObject")
                    IMCenter.getInstance().insertIncomingMessage(
                        Conversation.ConversationType.PRIVATE,
                        anchorObject.uid,
                        AccountManager.getInstances().uid,
                        systemStatus,
                        anchorObject,
                        System.currentTimeMillis(),
                        object : RongIMClient.ResultCallback<Message>() {
                            override fun onSuccess(result: Message?) {
                                TSLog.e("RY", "插入系统消息成功")
                            }

                            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                                TSLog.e("RY", "插入系统消息失败")
                            }
                        })

                }
                "12" -> {//通知视频封面修改变化
                    // Online only. The cover update is forwarded with type in message and uid in
                    // sendUid.
                    if (!offline) {
                        val customCenter = (receivedMsg.content as CommenCMDMessage).customContent
                        val jsonObject = JSONObject(customCenter)
                        val type = jsonObject.optString("type")
                        val uid = jsonObject.optString("uid")
                        val event = IMEvent()
                        event.message = type
                        event.sendUid = uid
                        LiveDataBus.get().with("message_video_cover").postValue(event)
                    }
                }
                "13" -> {//提示信息
                    if (!offline) {
                        val customCenter = (receivedMsg.content as CommenCMDMessage).customContent
                        val jsonObject = JSONObject(customCenter)
                        val tip = jsonObject.optString("tip")
                        // The toast is shown only while some activity is current.
                        if (BaseApplication.sInstance.lifecycleCallbacks.current() != null) {
                            ToastUtils.show(tip)
                        }
                    }
                }

                "20" -> {//匹配命中 弹出匹配弹框
                    if (!offline) {
                        // Online only. In the foreground, the receive time is saved and the dialog
                        // is shown over the current activity. In the background, a show flag and
                        // the time are saved and a notification is raised instead. If the app is
                        // in the foreground but current() is null, nothing is saved.
                        if (BaseApplication.sInstance.lifecycleCallbacks.isOnForeground) {
                            var activity = BaseApplication.sInstance.lifecycleCallbacks.current()
                            if (activity != null) {
                                SaveSystemUtil.saveLong(
                                    "MATCH_RECEIVE_TIME",
                                    System.currentTimeMillis()
                                )

                                // The class name decides the layout: any name containing
                                // MatchVideoActivity gets the video layout, and all others get the
                                // common one.
                                var className = activity.javaClass.name
                                var isVideoMatch = className.contains("MatchVideoActivity")
                                var id = if (isVideoMatch) {
                                    R.layout.dialog_matching_video
                                } else {
                                    R.layout.dialog_matching_common
                                }
                                MatchingDialog(activity, id).show()
                            }
                        } else {
                            // SHOW_MATCH is set to 1 only on the background path, while
                            // MATCH_RECEIVE_TIME is written on both paths.
                            SaveSystemUtil.saveInt("SHOW_MATCH", 1)
                            SaveSystemUtil.saveLong(
                                "MATCH_RECEIVE_TIME",
                                System.currentTimeMillis()
                            )

                            // With no current activity, the MatchCreat notification variant is
                            // used. Otherwise the Match variant is used.
                            if (BaseApplication.sInstance.lifecycleCallbacks.current() == null) {
                                RongNotificationManager.getInstance()
                                    .prepareToSendNotificationMatchCreat(receivedMsg)
                            } else {
                                RongNotificationManager.getInstance()
                                    .prepareToSendNotificationMatch(receivedMsg)
                            }
                        }
                    }
                }
                "21" -> { //关闭匹配中状态 显示提示弹框
                    if (!offline) {
                        // With no current activity, the method returns before the matching flag is
                        // reset or anything is posted.
                        val activity = BaseApplication.sInstance.lifecycleCallbacks.current() ?: return false
                        AccountManager.getInstances().setIsMatching(false)
                        LiveDataBus.get().with("liveDataBusMatchingAction").postValue("close")
                        val json = (receivedMsg.content as CommenCMDMessage).customContent
                        // The tip dialog is shown only for non-empty content, with the raw JSON
                        // passed through. The matching flag is reset before this check either way.
                        if (!json.isNullOrEmpty()) {
                            MatchingCloseImTipDialog(activity, json).show()
                        }

                    }
                }
                "22" -> { //关闭匹配状态
                    if (!offline) {
                        // The matching flag is reset only while an activity is current. Otherwise
                        // the command has no effect.
                        if (BaseApplication.sInstance.lifecycleCallbacks.current() != null) {
                            AccountManager.getInstances().setIsMatching(false)
                            LiveDataBus.get().with("liveDataBusMatchingAction").postValue("close")
                        }
                    }
                }
                "23" -> {//上滑 清除滑动数据并删除会话消息
                    val customCenter = (receivedMsg.content as CommenCMDMessage).customContent
                    // The slide commands "23" to "28" act only when customContent is not blank, as
                    // judged by StringUtils.isSpace.
                    if (!StringUtils.isSpace(customCenter)) {
                        SaveSystemUtil.saveSlideInfo("")
                        val json = (receivedMsg.content as CommenCMDMessage).customContent
                        val jsonObject = JSONObject(json)
                        val type = Conversation.ConversationType.PRIVATE
                        var id: String? = jsonObject.optString("to_uid")
                        // The local messages of the private conversation with to_uid are deleted
                        // first, then its server history is cleared. A missing to_uid makes the id
                        // "".
                        IMCenter.getInstance().deleteMessages(type, id, null)
                        RongIMClient.getInstance()
                            .cleanRemoteHistoryMessages(
                                type, id, 0, null
                            )
                        // to_uid is read again from the same JSON, so sendUid carries the same
                        // value that was used for the deletes.
                        id = jsonObject.optString("to_uid")
                        val event = IMEvent()
                        event.sendUid = id
                        LiveDataBus.get().with("slide_no").postValue(event)
                    }
                }
                "24" -> {//上滑播放视频
                    val customCenter = (receivedMsg.content as CommenCMDMessage).customContent
                    if (!StringUtils.isSpace(customCenter)) {
                        val json = (receivedMsg.content as CommenCMDMessage).customContent
                        val jsonObject = JSONObject(json)
                        // The whole payload is saved as the slide info, while "23" and "25" save
                        // "" to clear it.
                        SaveSystemUtil.saveSlideInfo(jsonObject.toString())
                        val title = jsonObject.optString("title")
                        val url = jsonObject.optString("url")
                        val toUid = jsonObject.optString("to_uid")
                        val event = IMEvent()
                        event.message = url
                        event.sendUid = toUid
                        event.event = title
                        LiveDataBus.get().with("slide_show").postValue(event)
                    }
                }
                "25" -> {//上滑不播放
                    val customCenter = (receivedMsg.content as CommenCMDMessage).customContent
                    if (!StringUtils.isSpace(customCenter)) {
                        // This branch clears the saved slide info just as "23" does, but keeps the
                        // conversation's messages.
                        SaveSystemUtil.saveSlideInfo("")
                        val json = (receivedMsg.content as CommenCMDMessage).customContent
                        val jsonObject = JSONObject(json)
                        val toUid = jsonObject.optString("to_uid")
                        val event = IMEvent()
                        event.sendUid = toUid
                        LiveDataBus.get().with("slide_no").postValue(event)
                    }
                }
                "26" -> {//用户状态提示信息
                    val customCenter = (receivedMsg.content as CommenCMDMessage).customContent
                    if (!StringUtils.isSpace(customCenter)) {
                        val json = (receivedMsg.content as CommenCMDMessage).customContent
                        val jsonObject = JSONObject(json)
                        val uid = jsonObject.optString("to_uid")
                        val title = jsonObject.optString("title")
                        val duration = jsonObject.optString("duration")
                        val event = IMEvent()
                        event.sendUid = uid
                        event.message = title
                        event.event = duration
                        LiveDataBus.get().with("input_status").postValue(event)
                    }
                }
                "27" -> {//站内消息弹框
                    val customCenter = (receivedMsg.content as CommenCMDMessage).customContent
                    if (!StringUtils.isSpace(customCenter)) {
                        val json = (receivedMsg.content as CommenCMDMessage).customContent
                        val jsonObject = JSONObject(json)
                        val content = jsonObject.optString("content")
                        val image = jsonObject.optString("avatar")
                        val event = IMEvent()
                        // In this branch, content goes into event.event and avatar into
                        // event.message, which reverses the field pairing used by the other
                        // branches.
                        event.event = content
                        event.message = image
                        SingleEventLiveDataBus.get().with("liveDataBusSiteNotificaiton").postValue(event)
                    }
                }

                "28" -> {//评论成功
                    val customCenter = (receivedMsg.content as CommenCMDMessage).customContent
                    if (!StringUtils.isSpace(customCenter)) {
                        // The parsed object is discarded. Parsing only makes a non-JSON payload
                        // throw before the success flag is posted.
                        JSONObject(customCenter)
                        LiveDataBus.get().with("liveDataCommentSuccess").postValue(true)
                    }
                }
            }

        }


        // Every branch that reaches this point returns false, as do the early returns.
        return false

    }

    /**
     * Starts the call screen from the background. When both groupName and groupAvatar are null, as
     * in the video-invitation call, it goes to startSkipVideo with avatar, age and gender. If
     * either is non-null, as always happens for group voice, it goes to startSkipGroupAudio and
     * drops avatar, age and gender.
     */
    private fun skipMatchWaiting(targetId: String, nickname: String, token: String, channelName: String,
                                 id: String, method: String, groupName: String? = null, groupAvatar: String? = null,
                                 avatar: String? = null, age: String? = null, gender: String? = null) {
        if (groupName == null && groupAvatar == null) {
            BaseApplication.sInstance.startSkipVideo(targetId, nickname, channelName, token, id,
                    method, avatar, age, gender)
        } else {
            BaseApplication.sInstance.startSkipGroupAudio(targetId, nickname, channelName, token, id,
                    method, groupName, groupAvatar)
        }
    }

    /**
     * 本地保存视频通话消息
     * sendMsgType 视频类型
     * duration 时长
     * targetId 会话id
     * isSend 是否是我发送的
     * sendTime 发送时间
     */
    private fun sendVideoMsg(
        sendMsgType: String,
        duration: String,
        targetId: String,
        isSend: Boolean,
        sendTime: Long
    ) {
        // duration goes into the call record as given, and no sent-status or received-status
        // callback is passed to either insert.
        val message = VideoCallMessage.obtain(sendMsgType, duration)
        // An outgoing record is filed as SENT in the conversation with targetId. An incoming
        // record uses targetId as both the conversation and the sender. Both are stamped with
        // sendTime.
        if (isSend) {
            RongIM.getInstance().insertOutgoingMessage(
                Conversation.ConversationType.PRIVATE,
                targetId,
                Message.SentStatus.SENT,
                message,
                sendTime,
                null
            )
        } else {
            RongIM.getInstance().insertIncomingMessage(
                Conversation.ConversationType.PRIVATE,
                targetId,
                targetId,
                null,
                message,
                sendTime,
                null
            )
        }
    }

}
