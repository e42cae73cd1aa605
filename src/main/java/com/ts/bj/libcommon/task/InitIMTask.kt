/*
 * Startup task, run on the main thread, that sets up the IM SDK and the RongIM chat UI. It
 * initializes IMHelper with the app key from EnvManager, installs a message interceptor, and
 * registers a status listener that turns connection states into bus events: account loss goes to
 * "account_change" on LiveDataBus, timeout and bad token to "im_reconnection" on
 * SingleEventLiveDataBus. For a logged-in account it opens the per-user chat database and seeds
 * the user info cache, then fixes conversation options and installs a list filter that renames,
 * pins or removes service conversations.
 */
package com.ts.bj.libcommon.task

import android.net.Uri
import com.jalrivio.lib.im.IMHelper
import com.jalrivio.lib.im.db.IMDbHelper
import com.jalrivio.lib.im.iface.ConnectStatus
import com.jalrivio.lib.im.iface.IMConnectStatusChangeListener
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.env.EnvManager
import com.ts.bj.libcommon.im.event.IMEvent
import com.ts.bj.libcommon.im.provider.IMGroupInfoProvider
import com.ts.bj.libcommon.im.provider.IMUserInfoProvider
import com.ts.bj.libcommon.listener.RongIPCMessageInterceptor
import com.ts.bj.libcommon.listener.RongReceiveMessageListener
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.manager.LisaNotificationManager
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.UIUtil
import io.rong.imkit.RongIM
import io.rong.imkit.config.DataProcessor
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imlib.NativeClient
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.UserInfo
import java.util.ArrayList
import org.jay.launchstarter.Task

class InitIMTask : Task() {
    private var startT: Long = 0

    override fun run() {

        startT = System.currentTimeMillis()

        //上报神策
        val name = javaClass.name
        SensorUtils.sensorsDataLife(name, "初始化IM");

        // 初始化IM
        IMHelper.getInstance().init(BaseApplication.sInstance, EnvManager.instances.getIMAppKey())
        NativeClient.getInstance()
            .setMessageInterceptor(RongIPCMessageInterceptor())
        // 添加IM 长连接状态回调
        IMHelper.getInstance().addConnectStatusListener(object : IMConnectStatusChangeListener {
            override fun onChange(status: ConnectStatus) {
                when (status) {
                    // Both account-loss states post to "account_change", told apart only by the
                    // string given to IMEvent.
                    ConnectStatus.KICKED_OFFLINE_BY_OTHER_CLIENT -> LiveDataBus.get().with(
                        "account_change",
                        IMEvent::class.java
                    )
                        .postValue(
                            IMEvent(
                                "kicked_by_another_device",
                                IMEvent.TYPE.ACCOUNT
                            )
                        )
                    ConnectStatus.CONN_USER_BLOCKED -> {
                        LiveDataBus.get().with("account_change", IMEvent::class.java)
                            .postValue(
                                IMEvent(
                                    "kicked_by_admin",
                                    IMEvent.TYPE.ACCOUNT
                                )
                            )
                    }
                    // Timeout and bad-token states use a separate key, "im_reconnection", on
                    // SingleEventLiveDataBus instead of "account_change".
                    ConnectStatus.TIME_OUT -> {
                        //连接超时
                        SingleEventLiveDataBus.get()
                            .with("im_reconnection", IMEvent::class.java)
                            .postValue(
                                IMEvent(
                                    "connect_timeout",
                                    IMEvent.TYPE.ACCOUNT
                                )
                            )
                    }
                    ConnectStatus.TOKEN_INCORRECT -> {
                        //token错误
                        SingleEventLiveDataBus.get()
                            .with("im_reconnection", IMEvent::class.java)
                            .postValue(
                                IMEvent(
                                    "connect_token_error",
                                    IMEvent.TYPE.ACCOUNT
                                )
                            )
                    }
                    else -> {

                    }
                }
            }
        })
        RongIM.addOnReceiveMessageListener(RongReceiveMessageListener())
        //设置用户user info 的提供者
        RongIM.setUserInfoProvider(IMUserInfoProvider(), true)
        RongIM.setGroupInfoProvider(IMGroupInfoProvider(), true)
        //初始化聊天表
        if (AccountManager.instances.isLogin) {
            TSLog.e("Displayed", "InitIMTask----AccountInfo=${AccountManager.instances.accountInfo}")
            // Both size segments are built from dip2px pixel values; at a density where dip2px
            // doubles its input they read "230x296/" and "/thumb_228_296/", and
            // StringUtils.getSpliteUrl derives the avatar URL from them.
            val avatar = StringUtils.getSpliteUrl(
                AccountManager.instances.avatar,
                "${UIUtil.dip2px(115)}x${UIUtil.dip2px(148)}/",
                "/thumb_${UIUtil.dip2px(114)}_${UIUtil.dip2px(148)}/"
            )
            // The chat database is opened per uid; the cache entry that follows uses the same uid
            // with the current nickname and the derived avatar.
            IMDbHelper.getInstance().initDb(BaseApplication.sInstance, AccountManager.instances.uid)
            RongUserInfoManager.getInstance().refreshUserInfoCache(
                UserInfo(
                    AccountManager.instances.uid,
                    AccountManager.instances.nickname,
                    Uri.parse(avatar)
                )
            )
        }

        //不允许消息重发
        RongConfigCenter.conversationConfig().rc_enable_resend_message = false
        //允许消息撤回
        RongConfigCenter.conversationConfig().rc_enable_recall_message = true
        //多端不同步
        RongConfigCenter.conversationConfig().enableMultiDeviceSync = false
        //开启引用消息功能
        RongConfigCenter.featureConfig().enableReference(true)

        // The list shows only private, group and system conversations, never gathers any type
        // (isGathered is always false), and passes each list through filtered.
        RongConfigCenter.conversationListConfig()
            .setDataProcessor(object : DataProcessor<Conversation> {
                override fun isGathered(type: Conversation.ConversationType?): Boolean {
                    return false
                }

                override fun supportedTypes(): Array<Conversation.ConversationType?> {
                    return arrayOf(
                        Conversation.ConversationType.PRIVATE,
                        Conversation.ConversationType.GROUP,
                        Conversation.ConversationType.SYSTEM
                    )
                }

                // Keeps every conversation except private ones whose targetId starts with "admin";
                // those are marked read, removed and reported on "message_change". For example a
                // SYSTEM "admin1", a PRIVATE "admin2" and a GROUP "g1" come back as the retitled
                // "admin1" and "g1".
                override fun filtered(data: MutableList<Conversation>): MutableList<Conversation> {
                    val newData = ArrayList<Conversation>()
                    TSLog.e("data == $data")
                    TSLog.e("data size == ${data.size}")
                    data.forEach { item: Conversation ->
                        //给客服会话设置名字
                        if (item.targetId == "admin1") {
                            item.conversationTitle = AppUtils.getSystemNoticeUserName()
                            //Lisa主播一直置顶客服消息
                            if (!item.isTop && AppUtils.appIsLisaAnchor()) {
                                // Asynchronous; the callbacks only log, and the item in this pass
                                // keeps isTop false.
                                RongIMClient.getInstance().setConversationToTop(
                                    item.conversationType,
                                    item.targetId,
                                    true,
                                    object : RongIMClient.ResultCallback<Boolean?>() {
                                        override fun onSuccess(t: Boolean?) {
                                            TSLog.e("data item id setConversationToTop onSuccess== $t ")
                                        }

                                        override fun onError(e: RongIMClient.ErrorCode?) {
                                            TSLog.e("data item id setConversationToTop onError== $e ")
                                        }

                                    }
                                )
                            }
                        }

                        TSLog.e("data item id == ${item.targetId}  conversatinoType = ${item.conversationType}  title = ${item.conversationTitle}")
                        //移除客服会话
                        if (item.targetId.startsWith("admin") && item.conversationType.value == Conversation.ConversationType.PRIVATE.value) {
                            // Unread status is cleared before removal, and the null callbacks mean
                            // neither call reports success or failure.
                            RongIMClient.getInstance().clearMessagesUnreadStatus(
                                Conversation.ConversationType.PRIVATE,
                                item.targetId,
                                null
                            )
                            RongIMClient.getInstance().removeConversation(
                                Conversation.ConversationType.PRIVATE,
                                item.targetId,
                                null
                            )
                            // Posted once per removed conversation, so a list with three such
                            // conversations posts three events.
                            LiveDataBus.get().with("message_change").postValue(
                                IMEvent()
                            )
                            // Returns from this lambda only, skipping the add below and moving on
                            // to the next item.
                            return@forEach
                        }
                        newData.add(item)
                    }
                    TSLog.e("newData == $newData")
                    return newData
                }
            })
        // Notification setup runs last, after all IM listeners and configuration are in place.
        LisaNotificationManager.instances.init(BaseApplication.sInstance)

        TSLog.e("Displayed", "InitIMTask----初始化结束:=${System.currentTimeMillis() - startT}")
    }

    /**
     * The launcher runs this task on the main thread.
     */
    override fun runOnMainThread(): Boolean {
        return true
    }
}
