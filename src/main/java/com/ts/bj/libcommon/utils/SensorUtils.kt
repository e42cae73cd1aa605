/*
 * Reports user-behaviour analytics events for greetings, quick matching, chat messages, images,
 * video calls and screenshots to the Sensors Analytics SDK. Each function fills a JSONObject with
 * property keys from its arguments, the clock and a formatted event time from DateUtils. Most of
 * them then hand it to SensorsDataAPI.sharedInstance().track under a fixed event name. Durations
 * are measured against timestamps kept in SaveSystemUtil, so the start keys must be stored before
 * the matching reports run. Scene names come from the activity that BaseApplication's lifecycle
 * callbacks report as current, read at the moment of the call.
 */
package com.ts.bj.libcommon.utils

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.manager.AccountManager
import org.json.JSONException
import org.json.JSONObject

/**
 * The class holds no state, and every function lives in the companion, so callers use
 * SensorUtils.sensorsXxx() without an instance.
 */
class SensorUtils {

    companion object {


        // 打招呼次数超限
        fun sensorsDataSayHiLimited() {
            // This event sends an empty property object, so only the event name carries
            // information.
            val json = JSONObject()
            SensorsDataAPI.sharedInstance().track("sayhi_limited", json)
        }

        //闪速配封禁弹窗
        fun sensorsDataFlahPunishPopup(duration: Long) {
            val json = JSONObject()
            // The duration is passed through unchanged, in whatever unit the caller supplies.
            json.put("punish_duration_popup", duration)
            SensorsDataAPI.sharedInstance().track("Flash_punish_popup", json)
        }

        //闪速配结果上报
        fun sensorsDataFlahMatch(reason: String, succeed: Boolean) {
            // The start time comes from the "MATCH_START_TIME" key, so that key has to be written
            // when matching begins or the duration is meaningless.
            val duration = SaveSystemUtil.getLongForKey("MATCH_START_TIME")
            // Flash_duration truncates to whole seconds: a start at 10_000 ms and a report at
            // 12_999 ms gives 2.
            val json = JSONObject()
            // 时长
            json.put("Flash_duration", (System.currentTimeMillis() - duration) / 1000)
            //退出原因
            json.put("Flash_exit_reas", reason)
            //是否接通
            json.put("Flash_is_success", succeed)
            SensorsDataAPI.sharedInstance().track("Flah_match", json)
        }

        //闪速配 回复一下
        fun sensorsDataMystMsg(replyTime: Long, isReply: Boolean, uid: String) {
            // The reply delay is measured from the time stored under "MATCH_RECEIVE_TIME" to the
            // caller's replyTime, not to the current clock.
            val duration = SaveSystemUtil.getLongForKey("MATCH_RECEIVE_TIME")
            //时长
            val Myst_reply_time = (replyTime - duration) / 1000
            val json = JSONObject()
            //是否回复
            json.put("Myst_is_reply", isReply)
            //uid
            json.put("Myst_target_uid", uid)
            // 时长
            json.put("Myst_reply_time", Myst_reply_time)
            //当前使用页面
            json.put("Myst_scene", currentPage())
            // The scene is resolved when this runs, so it names the screen in front at reporting
            // time.
            SensorsDataAPI.sharedInstance().track("Myst_msg", json)
        }


        //视频通话数据上报
        fun sensorsDataVideoChat(targetUid: String, scenario: String, call_fail_reason: Int) {
            // Every record from here is shaped as an unanswered, failed, zero-length paid call;
            // only the target, scenario and failure reason vary.
            val json = JSONObject()
            json.put("target_UID", targetUid)
            json.put("scenario", scenario)
            //是否成功接通
            json.put("is_success", false)
            //是否已接听
            json.put("is_answer", false)
            // Only code 1 maps to "insufficient diamonds". Every other value, including 0, is
            // reported as "network failure".
            json.put(
                "call_fail_reason",
                if (call_fail_reason == 1) "钻石不足" else "网络失败"
            )
            json.put("type", "付费")
            json.put("duration", 0)
            json.put("end_with_me", true)
            json.put("is_sufficient", false)
            // eventTime is a formatted string produced by DateUtils at call time.
            json.put("eventTime", DateUtils.dateCurrentDateFormat())
            SensorsDataAPI.sharedInstance().track("video_chat", json)
        }

        //视频通话数据上报2
        fun sensorsDataVideoCall(
            scenario: String,
            type: String,
            sdkJoinSuccess: Boolean,
            errorMsg: String,
            videoId: String?,
            targetId: String?,
            channelId: String?,
            callType: String
        ) {
            // The nullable IDs are put as given. With org.json, putting a null value removes the
            // key instead of storing null, so absent IDs simply don't appear.
            val json = JSONObject()
            json.put("From", scenario)
            json.put("app_event_type", type)
            //是否成功
            json.put("is_succ", sdkJoinSuccess)
            //失败原因
            json.put("fall_resason", errorMsg)
            json.put("app_video_id", videoId)
            //UID
            json.put("app_target_uid", targetId)
            json.put("app_video_channel", channelId)
            json.put("app_type", callType)
            // Here the creation time is epoch milliseconds, while eventTime alongside it is a
            // formatted string.
            json.put("app_video_create_time", System.currentTimeMillis())
            json.put("eventTime", DateUtils.dateCurrentDateFormat())
        }


        //提交评价
        fun sensorsDataVideoEva(
            star: String,
            tags: String,
            content: String,
            targetUid: String
        ) {
            // The grade is taken as a String, so it is stored as text, not as a number.
            val json = JSONObject()
            //UID
            json.put("eva_touid", targetUid)
            //评价内容
            json.put("eva_content", content)
            //评价标签
            json.put("eva_tag", tags)
            //评分
            json.put("eva_grade", star)
        }

        //当前页面名称
        private fun currentPage(): String {
            // current() may return null when no activity is tracked. The name then becomes "", and
            // none of the substring checks match.
            val current = BaseApplication.sInstance.lifecycleCallbacks.current()

            // Matching uses substring checks on the fully qualified class name, and the first
            // branch that matches wins, so the order of the branches decides the scene.
            val simpleName = current?.javaClass?.name
            val s = simpleName ?: ""
            // This default is always replaced by one of the branches below.
            var name = "聊天列表页面"
            if (s.contains("MainActivity")) {
                // Tab indexes map to scene names. Both 0 and 3 give the recommend list, both 1 and
                // 6 give the chat list, and any other index gives "home".
                when (BaseApplication.sInstance.mainCurrentTab) {
                    0 -> name = "推荐列表"
                    1 -> name = "聊天列表页面"
                    2 -> name = "我的"
                    3 -> name = "推荐列表"
                    4 -> name = "附近列表"
                    5 -> name = "新人列表"
                    6 -> name = "聊天列表页面"
                    7 -> name = "朋友页面"
                    else -> name = "首页"
                }
            } else if (s.contains("MyTaskCenterActivity")) {
                //任务中心
                name = "任务中心"
            } else if (s.contains("MyIncomeActivity")) {
                //我的钱包
                name = "钱包"
            } else if (s.contains("MatchVideoActivity") || s.contains("MatchVideoFuActivity")) {
                //视频通话页面
                name = "视频通话中"
            } else if (s.contains("ChatActivity")) {
                //私聊聊天页面
                name = "私聊聊天页面"
            } else if (s.contains("ChargeActivity") || s.contains("VideoChargeDialog")) {
                //充值
                name = "充值"
            } else if (s.contains("FaceBeautyActivity")) {
                //美颜
                name = "美颜"
            } else if (s.contains("MainDetailPageActivity")) {
                //个人资料页
                name = "个人资料页"
            } else {
                // The fallback is the raw class name. If no activity is current, the nullable
                // chain ends in toString() on null, so the scene is the text "null".
                name = BaseApplication.sInstance.lifecycleCallbacks.current()?.javaClass?.name.toString()
            }
            return name
        }

        /**
         * The event is sent as "Send_Trainanaly" with the caller's name and target user id.
         */
        fun sensorsTrainMsg(name: String, toUserId: String) {
            val json = JSONObject()
            json.put("name", name)
            json.put("uid", toUserId)
            json.put("eventTime", DateUtils.dateCurrentDateFormat())
            SensorsDataAPI.sharedInstance().track("Send_Trainanaly", json)
        }

        //复制昵称 数据上报
        fun sensorsCopyName(name: String, uid: String?) {
            // The source is worked out by getLastActivity at call time.
            val json = JSONObject()
            //昵称
            json.put("user_nickname", name)
            //ID
            json.put("user_uid", uid)
            //来源
            json.put("source", getLastActivity())
            json.put("eventTime", DateUtils.dateCurrentDateFormat())
            SensorsDataAPI.sharedInstance().track("copy_name", json)
        }

        //进入详情页的来源
        private fun getLastActivity(): String? {
            // "Detail page" is kept when there is no current activity or its class matches none of
            // the cases.
            var from = "详情页"
            val current = BaseApplication.sInstance.lifecycleCallbacks.current()
            // This matches the exact simpleName, unlike currentPage's substring test on the full
            // name.
            when (current?.javaClass?.simpleName) {
                "SettActivity" -> {
                    //从彩蛋搜索中点进详情页
                    from = "彩蛋搜索"
                }
                "ChatActivity" -> {//从私聊页点进详情页
                    from = "私聊页"
                }
                "MainActivity" -> {
                    // For MainActivity the source is whatever profileFrom the application holds,
                    // which is why the function returns String?.
                    from = BaseApplication.sInstance.profileFrom
                }
                "AnchorListActivity" -> {
                    from = "陪练员招呼"
                }
            }
            return from
        }

        //主动打招呼 数据上报
        @Throws(JSONException::class)
        fun sensorsGreetReply(scenarioAction: String, targetId: String) {
            // @Throws declares JSONException for Java callers, because Kotlin has no checked
            // exceptions.
            val json = JSONObject()
            //行为
            json.put("scenarioAction", scenarioAction)
            //目标用户ID
            json.put("target_UID", targetId)
        }

        //发送消息 数据上报
        fun sensorsSendMsg(
            type: String,
            targetId: String,
            sendStatus: Int,
            messageUid: String?,
            messageDesc: String,
            relationId: String,
            remark: String? = "",
            time: Long
        ) {
            // The scenario is always the chat page, whatever screen sent the message.
            val json = JSONObject()
            //发送场景
            json.put("scenario", "聊天页")
            //目标用户ID
            json.put("target_UID", targetId)
            //是否拦截
            json.put("is_blocked", sendStatus != 1)
            //消息类型
            json.put("type", type)
            //服务器返回的消息ID
            json.put("msg_id", messageUid)
            // "会话ID"
            json.put("relationship_ID", relationId)
            // "耗时"
            json.put("duration", System.currentTimeMillis() - time)
            // The duration above is the elapsed milliseconds since the caller's time: a send that
            // started 1_200 ms earlier gives 1200.
            json.put("eventTime", DateUtils.dateCurrentDateFormat())

            // Statuses 1–4 add a msg_remark. For image messages ("图片") they also call
            // sensorsDataSendPhoto with the same success flag and reason. Any other status adds
            // neither.
            when (sendStatus) {
                1 -> {
                    json.put("msg_remark", "发送成功")
                    if ("图片" == type) {
                        sensorsDataSendPhoto(true, "", targetId)
                    }
                }
                2 -> {
                    json.put("msg_remark", "黑名单")
                    if ("图片" == type) {
                        sensorsDataSendPhoto(false, "黑名单", targetId)
                    }
                }
                3 -> {
                    json.put("msg_remark", "禁言")
                    if ("图片" == type) {
                        sensorsDataSendPhoto(false, "禁言", targetId)
                    }
                }
                4 -> {
                    // The remark is inserted as text, so a null remark produces "IM发送失败: null".
                    json.put("msg_remark", "IM发送失败: $remark")
                    if ("图片" == type) {
                        sensorsDataSendPhoto(false, "IM发送失败: $remark", targetId)
                    }
                }
            }
            // The event is tracked only after the status remark has been added, so the remark is
            // part of the sent properties.
            SensorsDataAPI.sharedInstance().track("sendMsg", json)
        }

        //开始语音消息发送 数据上报
        fun sensorsStartVoiceSendMsg(
            targetId: String,
            currentUid: String,
            remark: String,
            relationId: String = ""
        ) {
            // The relation ID defaults to "", so a caller can omit it and still get the key.
            val json = JSONObject()
            //目标用户ID
            json.put("target_UID", targetId)
            //当前用户ID
            json.put("current_UID", currentUid)
            json.put("eventTime", DateUtils.dateCurrentDateFormat())
            //备注
            json.put("remark", remark)
            //会话ID
            json.put("relationship_ID", relationId)
        }

        //语音点评列表发送消息 数据上报
        @Throws(JSONException::class)
        fun sensorsAnalyzeSendMsg(targetId: String, content: String, remark: String) {
            // This uses the same property keys as the text-comment variant below; only the event
            // name differs.
            val json = JSONObject()
            //目标用户ID
            json.put("target_UID", targetId)
            //评论内容
            json.put("comment_Content", content)
            json.put("eventTime", DateUtils.dateCurrentDateFormat())
            //备注
            json.put("remark", remark)
            // The list-screen comment message is sent as "sendCommentMessageMsg".
            SensorsDataAPI.sharedInstance().track("sendCommentMessageMsg", json)
        }

        //语音点评详情发送消息 数据上报
        @Throws(JSONException::class)
        fun sensorsTextAnalyzeSendMsg(targetId: String, content: String, remark: String) {
            // The keys match the list variant above, so the two can only be told apart by event
            // name.
            val json = JSONObject()
            //目标用户详情ID
            json.put("target_UID", targetId)
            //评论内容
            json.put("comment_Content", content)
            json.put("eventTime", DateUtils.dateCurrentDateFormat())
            //备注
            json.put("remark", remark)
            // The detail-screen comment message is sent as "sendTextCommentMessageMsg".
            SensorsDataAPI.sharedInstance().track("sendTextCommentMessageMsg", json)
        }

        //发送私聊消息 数据上报
        fun sensorsAboutSendMsg(targetId: String, mark: String) {
            // comeTime is the current epoch milliseconds, and From is read from the application's
            // chatFrom when this runs.
            val json = JSONObject()
            json.put("mark", mark)
            json.put("target_UID", targetId)
            //进入聊天页面的时间
            json.put("comeTime", System.currentTimeMillis())
            //来源
            json.put("From", BaseApplication.sInstance.chatFrom)
        }

        //视频通话数据上报 挂断视频
        fun sensorsHangUpVideo(targetId: String?, videoId: String?, channel: String?, eventType: String) {
            // A null ID or channel leaves its key out of the object, because org.json removes a
            // key when putting null.
            val json = JSONObject()
            //UID
            json.put("app_target_uid", targetId)
            json.put("app_video_id", videoId)
            json.put("app_video_channel", channel)
            json.put("app_event_type", eventType)
            json.put("eventTime", DateUtils.dateCurrentDateFormat())
            // The hang-up event is sent as "video_hangup".
            SensorsDataAPI.sharedInstance().track("video_hangup", json)
        }

        //视频通话数据上报 视频通话时的事件
        fun sensorsDataRtcEvent(
            name: String,
            toUserId: String?,
            videoId: String?,
            selfUid: String?,
            times: Int,
            gender: String?,
            channel: String? = ""
        ) {
            // Channel defaults to "", so the key is present unless a caller passes null
            // explicitly.
            var json = JSONObject()
            json.put("eventname", name)
            //关键变量 Channel
            json.put("channel", channel)
            //  1.点击的UID
            json.put("uid", toUserId)
            //  2.VideoID
            json.put("video_id", videoId)
            // 3.selfUid
            json.put("self_uid", selfUid)
            // 4.时长
            json.put("times", times)
            //5 对面的性别
            json.put("gender",gender)
            json.put("eventTime", DateUtils.dateCurrentDateFormat())
        }

        //视频通话数据上报 通话时间消耗
        fun sensorsDataRtcConsume(
            name: String,
            toUserId: String?,
            videoId: String?,
            selfUid: String?,
            times: Int,
            gender: String?
        ) {
            // These are the same property keys as the RTC event above, without the channel.
            var json = JSONObject()
            json.put("eventname", name)
            //  1.点击的UID
            json.put("uid", toUserId)
            //  2.VideoID
            json.put("video_id", videoId)
            // 3.selfUid
            json.put("self_uid", selfUid)
            // 4.时长
            json.put("times", times)
            //5 对面的性别
            json.put("gender",gender)
            json.put("eventTime", DateUtils.dateCurrentDateFormat())
        }

        // 发送图片
        fun sensorsDataSendPhoto(isSuccess: Boolean, failReason: String, targetId: String) {
            // On success the caller passes an empty failReason, as sensorsSendMsg does for status
            // 1.
            val json = JSONObject()
            json.put("is_success", isSuccess)
            json.put("fail_reason", failReason)
            json.put("target_UID", targetId)
        }

        //查看图片
        fun sensorsDataUnlockPhoto(isSuccess: Boolean, failReason: String, targetId: String) {
            // The unlock record uses the same three keys as the send-photo record.
            val json = JSONObject()
            json.put("is_success", isSuccess)
            json.put("fail_reason", failReason)
            json.put("target_UID", targetId)
        }

        //qbt点击事 数据上报
        fun sensorsDataQbt(lastMsgIsQbt: Boolean, time: Long, timeout: Int) {
            // lastMsgReceiveTime is stored exactly as the caller passes it.
            val json = JSONObject()
            //是否在聊天页安抚消息
            json.put("lastMsgIsQbt", lastMsgIsQbt)
            //最后一条对面发出消息的时间
            json.put("lastMsgReceiveTime", time)
            json.put("msgTimeOut", timeout)
            //是否是VIP
            json.put("vip_level", timeout)
            // The event name is "qbt_timeout", whatever lastMsgIsQbt holds.
            SensorsDataAPI.sharedInstance().track("qbt_timeout", json)
        }

        //life日志 数据上报
        fun sensorsDataLife(fileName: String, desc: String) {
            // life_time is epoch milliseconds, not the formatted eventTime the other events use.
            val json = JSONObject()
            json.put("file_name", fileName)
            json.put("life_desc", desc)
            json.put("life_time", System.currentTimeMillis())
        }

        //视频通话数据上报 视频通话错误
        fun sensorsDataVideoError(targetId: String?, videoId: String?, channel: String?, eventType: String, remark: String? = "", method: String) {
            // remark is accepted but is not written to the properties; the method name is included
            // instead.
            val json = JSONObject()
            json.put("app_target_uid", targetId)
            json.put("app_video_id", videoId)
            json.put("app_video_channel", channel)
            json.put("app_event_type", eventType)
            // app_video_create_time is epoch milliseconds here, and eventTime is the formatted
            // string.
            json.put("app_video_create_time", System.currentTimeMillis())
            json.put("eventTime", DateUtils.dateCurrentDateFormat())
            json.put("method", method)
            // The error event is sent as "video_error".
            SensorsDataAPI.sharedInstance().track("video_error", json)
        }

        //视频通话时接收 数据上报
        fun sensorsDataReciveVideo(
            success: Boolean,
            videoId: String?,
            errorMsg: String? = "",
            targetId: String?,
            channelId: String?,
            isConsume: String,
            callType: String
        ) {
            // The failure reason goes under "fall_resason", the same key sensorsDataVideoCall
            // uses.
            var json = JSONObject()
            json.put("is_succ", success)
            json.put("fall_resason", errorMsg)
            json.put("app_video_id", videoId)
            json.put("app_target_uid", targetId)
            json.put("app_video_channel", channelId)
            json.put("app_type", isConsume)
            // Unlike the call and error events, the creation time here is the DateUtils formatted
            // string, not milliseconds.
            json.put("app_video_create_time", DateUtils.dateCurrentDateFormat())
            json.put("eventTime", DateUtils.dateCurrentDateFormat())
            json.put("method", callType)
        }

        //视频通话数据上报 截屏事件
        fun sensorsScreenShot() {
            // The screen is resolved through currentPage, so it follows the same tab and substring
            // mapping.
            val json = JSONObject()
            //截屏发生时的页面 screen
            json.put("screen", currentPage())
            //昵称  nickname
            json.put("nickname", AccountManager.instances.nickname)
            json.put("update_time", DateUtils.dateCurrentDateFormat())
            // The screenshot event uses update_time, not eventTime, as its time key.
            SensorsDataAPI.sharedInstance().track("screenShot", json)
        }

        //快捷回复数据上报
        fun sensorsChatQuick( content: String,type:String) {
            // Content and type are stored exactly as passed, with no trimming or length limit.
            var json = JSONObject()
            //快捷回复的内容
            json.put("content", content)
            //快捷回复类型
            json.put("type", type)
            json.put("eventTime", DateUtils.dateCurrentDateFormat())
            SensorsDataAPI.sharedInstance().track("chat_quickreply", json)
        }

        //IM 退出登陆上报
        fun sensorsImLogout(name: String, desc: String) {
            // name is sent under the "state" key, and desc under "desc", with the event name
            // "imLogout".
            var json = JSONObject()
            json.put("state", name)
            json.put("desc", desc)
            json.put("eventTime", DateUtils.dateCurrentDateFormat())
            SensorsDataAPI.sharedInstance().track("imLogout", json)
        }
    }
}
