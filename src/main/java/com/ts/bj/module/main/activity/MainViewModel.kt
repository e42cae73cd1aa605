package com.ts.bj.module.main.activity

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import com.jalrivio.lib.im.IMHelper
import com.jalrivio.lib.im.iface.UnReadCallback
import com.jalrivio.lib.im.ry.message.CustomSystemNoticeMessage
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.ConverListBean
import com.ts.bj.libcommon.bean.LogUploadBean
import com.ts.bj.libcommon.bean.OfficialListBean
import com.ts.bj.libcommon.bean.PayWalletBean
import com.ts.bj.libcommon.bean.SayHiBean
import com.ts.bj.libcommon.bean.SayHiRandomBean
import com.ts.bj.libcommon.bean.SayHiStartBean
import com.ts.bj.libcommon.bean.ServiceTitleBean
import com.ts.bj.libcommon.bean.SetBlackBean
import com.ts.bj.libcommon.bean.SetSwitchBean
import com.ts.bj.libcommon.bean.TngBean
import com.ts.bj.libcommon.bean.VideoStateBean
import com.ts.bj.libcommon.bean.WsApiRegister
import com.ts.bj.libcommon.bean.gift.GiftListBean
import com.ts.bj.libcommon.bean.noticeMsg.NoticeMsgBean
import com.ts.bj.libcommon.bean.recomm.RecommAnchorBean
import com.ts.bj.libcommon.env.EnvManager
import com.ts.bj.libcommon.im.event.IMEvent
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.ApiService
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.net.converter.GsonConverterFactory
import com.ts.bj.libcommon.net.interceptor.ParamSetInterceptor
import com.ts.bj.libcommon.utils.DateUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import io.rong.imkit.IMCenter
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import okhttp3.OkHttpClient
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

class MainViewModel : BaseVM() {

    //主页
    var homeUnReadObservable = MutableLiveData<String>()
    fun getCheckTng() {
        subscribeSuccess(transform(ApiManager.api.getCheckTng())) {
            tngBaseBean.postValue(it)
        }
    }

    fun getSetSwitch() {
        subscribeCallback(transformLoading(ApiManager.api.getSettingSwitch()), {
            setSwitch.postValue(it)
        }, {
            setSwitch.postValue(null)
        })
    }

    fun getVideoState(
        id: String,
        channelName: String = "", success: (VideoStateBean) -> Unit, failed: (RequestFail) -> Unit
    ) {
        subscribeCallback(transform(ApiManager.api.getVideoState(id, channelName)), success, failed)
    }

    fun getServiceUrl() {
        val okHttpBuilder =
            OkHttpClient.Builder().addInterceptor(ParamSetInterceptor()).connectTimeout(
                30L * 1000L,
                TimeUnit.MILLISECONDS
            ).readTimeout(
                30L * 1000L,
                TimeUnit.MILLISECONDS
            ).writeTimeout(30L * 1000L, TimeUnit.MILLISECONDS)
        subscribeSuccess(
            transform(
                Retrofit.Builder().baseUrl(EnvManager.getInstances().h5Host)
                    .client(okHttpBuilder.build())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(ApiService::class.java).getServiceUrl()
            )
        ) {
            serviceTitle.postValue(it)
        }
    }

    /**
     * 匹配配置
     */
    fun getMatchingConf() {
        subscribeSuccess(transform(ApiManager.api.getMatchingConf())) {
            AccountManager.getInstances().matchingConf = it.conf
            LiveDataBus.get()
                .with("liveDataBusMatchingConf")
                .postValue(true)
        }
    }

    /**
     * 匹配心跳
     */
    fun matchingHeart() {
        subscribeCallback(transform(ApiManager.api.matchingAction("ping")), {

        }, {

        })
    }

    /*
    * 推荐列表
    * */
    val recommList = MutableLiveData<RecommAnchorBean>()
    //打招呼
    val sayHiStart = MutableLiveData<SayHiStartBean>()
    //随机打招呼
    val listRandom = MutableLiveData<SayHiRandomBean>()
    //礼物列表
    @get:JvmName("giftDataLiveData")
    val giftData = MutableLiveData<GiftListBean>()
    val officialList = MutableLiveData<OfficialListBean>()
    val uploadLogConfig = MutableLiveData<LogUploadBean>()

    val serviceTitle = MutableLiveData<ServiceTitleBean>()

    val conversationGetList = MutableLiveData<ConverListBean>()

    fun getAnchorOfficialList() {
        subscribeSuccess(transform(ApiManager.api.getAnchorOfficialList())) {
            officialList.postValue(it)
        }
    }

    fun getGiftData() {
        subscribeSuccess(transform(ApiManager.api.getGiftList())) {
            if (giftData.value?.list != null && giftData.value?.list!!.isNotEmpty() && giftData.value!!.list!!.size == it.list!!.size) {
                return@subscribeSuccess
            } else {
                giftData.postValue(it)
            }
        }
    }

    fun requestListRandom() {
        subscribeCallback(transform(ApiManager.api.getListRandom()), {
            listRandom.postValue(it)
        }, {

        })
    }

    fun getListStart() {
        subscribeCallback(transform(ApiManager.api.getListStart()), {
            sayHiStart.postValue(it)
        }, {

        })
    }

    fun toGroupSayHi(
        method: String,
        uid: String,
        success: (SayHiBean) -> Unit,
        fail: (RequestFail) -> Unit
    ) {
        subscribeCallback(transform(ApiManager.api.sayHiGroup(method, uid)), success, fail)
    }

    fun getBlackSet(black_uid: String, success: (SetBlackBean) -> Unit, failed: (RequestFail) -> Unit) {
        subscribeCallback(transformLoading(ApiManager.api.getSetBlackBean(black_uid)), success, failed)
    }

    fun getRecommLiveData() {
        subscribeCallback(transform(ApiManager.api.getRecommList()), {
            recommList.postValue(it)
        }, {

        })
    }

    val tngBaseBean = MutableLiveData<TngBean>()
    @get:JvmName("setSwitchLiveData")
    val setSwitch = MutableLiveData<SetSwitchBean>()
    val walletBean = MutableLiveData<PayWalletBean>()

    /**
     * 检测未读消息
     */
    fun checkUnreadMsg() {
        IMHelper.getInstance().getUnreadMessageCount(object : UnReadCallback {
            override fun success(count: Int) {
                val unreadCount = getUnreadCount(count)
                homeUnReadObservable.postValue(unreadCount)
            }

            override fun error(msg: String) {

            }
        })

    }

    fun wsRegister(systermId: String) {
        subscribeSuccess(transform(ApiManager.wsService.register(WsApiRegister(systermId)))) {

        }
    }

    fun setNes(lat: Double, lon: Double) {

        subscribeSuccessSkipError(
            transform(
                ApiManager.api.setNes(lat, lon)
            ), "/set/nes"
        ) {
        }
    }

    private fun getUnreadCount(count: Int): String {
        if (count <= 0) {
            return ""
        }
        return if (count > 99) {
            "99+"
        } else count.toString()
    }

    val videoSate = MutableLiveData<VideoStateBean>()
    var lastFlowPoolTime = 0L


    /**
     * 注意:
     * 由于系统公告的时间存在跨服务的时间问题 故在第一次获取系统公告的时候 需要
     * 保存下最后一条公告消息
     * 后续分页的时候 不需要再调用最后一条公告消息
     * 每次接口都需要取最后一条信息和接口数据做对比
     * 如果时间小于插入的数据 那么就停止插入
     *
     *
     */
    fun getNoticeMsg(page: Int) {
        lastRefreshNoticeTime = System.currentTimeMillis()
        if (page < 10) {
            subscribeSuccess(transform(ApiManager.userService.userNotice(page))) {
                TSLog.e("noticeMsgList == $it")
                if (!it.list.isNullOrEmpty()) {
                    if (haveSystemNotice == 0) {
                        IMHelper.getInstance().getLastMessageFromLocal("admin1") { message ->
                            if (message == null) {
                                haveSystemNotice = 1
                            } else {
                                haveSystemNotice = 2
                                lastSystemNotice = message
                            }
                            noticeMsg(it.list, page)
                        }
                    } else {
                        noticeMsg(it.list, page)
                    }

                } else {
                    insertNoticeMsg()
                }
            }
        } else {
            insertNoticeMsg()
        }
    }

    private fun noticeMsg(msgs: MutableList<NoticeMsgBean>, curPage: Int) {
        msgs.forEachIndexed { index, noticeMsgBean ->
            val dateParseYY_MM_DD_HMS =
                DateUtils.dateParseYY_MM_DD_HMS(noticeMsgBean.time)
            TSLog.e("lastSystemNotice == $lastSystemNotice")
            TSLog.e("lastSystemNotice?.sentTime == ${lastSystemNotice?.sentTime}")
            TSLog.e("noticeMsgBean.sentTime == $dateParseYY_MM_DD_HMS")
            when {
                lastSystemNotice == null -> {
                    noticeMsgBean.sentTime = dateParseYY_MM_DD_HMS
                    msgsInsert.add(noticeMsgBean)
                    if (index == msgs.size - 1) {
                        getNoticeMsg(curPage + 1)
                    }
                }
                (lastSystemNotice?.sentTime ?: 0L) >= dateParseYY_MM_DD_HMS -> {
                    //表示为重复的时间广播了 接下来只需要插入就可以了
                    insertNoticeMsg()
                    return
                }
                else -> {
                    //新的广播
                    noticeMsgBean.sentTime = dateParseYY_MM_DD_HMS
                    msgsInsert.add(noticeMsgBean)
                    if (index == msgs.size - 1) {
                        getNoticeMsg(curPage + 1)
                    }
                }
            }
        }
    }

    private fun insertNoticeMsg() {
        TSLog.e("RY", "msgsInsert $msgsInsert")
        if (msgsInsert.isNotEmpty()) {
            msgsInsert.forEach { noticeMsgBean ->
                val receivedStatus = io.rong.imlib.model.Message.ReceivedStatus(if (noticeMsgBean.status == 1) 0 else 1)
                val content = CustomSystemNoticeMessage.obtain()
                content.content = noticeMsgBean.content
                content.id = noticeMsgBean.id
                content.title = noticeMsgBean.title
                if (!StringUtils.isSpace(noticeMsgBean.type))
                    content.type = noticeMsgBean.type
                if (!StringUtils.isSpace(noticeMsgBean.unique))
                    content.unique = noticeMsgBean.unique
                if (!StringUtils.isSpace(noticeMsgBean.notice_type))
                    content.notice_type = noticeMsgBean.notice_type
                if (!StringUtils.isSpace(noticeMsgBean.time))
                    content.time = noticeMsgBean.time
                if (!StringUtils.isSpace(noticeMsgBean.to_uid))
                    content.to_uid = noticeMsgBean.to_uid
                if (!StringUtils.isSpace(noticeMsgBean.msg_uid))
                    content.msg_uid = noticeMsgBean.msg_uid
                content.timestamp = noticeMsgBean.timestamp
                TSLog.e("RY", "content $content")
                IMCenter.getInstance().insertIncomingMessage(Conversation.ConversationType.SYSTEM,
                    "admin1",
                    "admin1",
                    receivedStatus,
                    content,
                    noticeMsgBean.sentTime,

                    object : RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                        override fun onSuccess(p0: io.rong.imlib.model.Message?) {
                            TSLog.e("RY", "插入系统消息成功")
                        }

                        override fun onError(p0: RongIMClient.ErrorCode?) {
                            TSLog.e("RY", "插入系统消息失败")
                        }

                    })
            }

            haveSystemNotice = 0
            msgsInsert.clear()

        }
        LiveDataBus.get()
            .with("message_change")
            .postValue(IMEvent())
    }

    var lastRefreshNoticeTime = 0L
    var lastSystemNotice: Message? = null
    var haveSystemNotice = 0
    val msgsInsert = mutableListOf<NoticeMsgBean>()

    fun flowPool() {
        TSLog.e("Work", "请求流量池")
        val json = JSONObject()
        json.put("request_time", DateUtils.dateFormatYYYYMMDDHMS(System.currentTimeMillis()))
        json.put("real_time", SystemClock.elapsedRealtime().toString())
        json.put("pre_time", lastFlowPoolTime.toString())
        json.put("uid", AccountManager.getInstances().uid)
        if (lastFlowPoolTime == 0L || (SystemClock.elapsedRealtime() - lastFlowPoolTime >= 5L * 60L * 1000L)) {
            lastFlowPoolTime = SystemClock.elapsedRealtime()
            subscribeSuccessSkipError(
                transform(
                    ApiManager.api.taskFlowPool(
                        if (AccountManager.getInstances().gender != "2"
                        ) "1"
                        else "2"
                    )
                ), "/task/flow_pool"
            ) {

            }
        }
    }

    fun uploadLogConfig() {
        subscribeSuccessSkipError(transform(ApiManager.api.getLogUpload()), "/common/agoraLogUpload") {
            TSLog.e("logUpload=$it")
            //保存视频出现回复超时的时间
            SaveSystemUtil.saveQbtTimeout(it.cupid_reply_timeout ?: 0)
            uploadLogConfig.postValue(it)
        }
    }

    fun loadFaceBeautyData() {
        subscribeSuccessSkipError(transform(ApiManager.api.getFaceSetting()), "/common/agoraLogUpload") {
            TSLog.e("loadFaceBeautyData=$it")
            if (!it?.text.isNullOrEmpty()) {
                SaveSystemUtil.saveFaceBeautyData(it?.text.orEmpty())
            }
        }
    }

    fun getImList() {
        subscribeSuccess(
            transform(ApiManager.api.getImList())
        ) {
            conversationGetList.postValue(it)
        }
    }


    fun getPayWallet() {
        subscribeSuccess(
            transform(ApiManager.api.getWalletBean())
        ) {
            walletBean.postValue(it)
        }
    }
}
