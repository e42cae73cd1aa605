/*
 * Runs the chat screen's server requests. Each method builds a call from ApiManager, wraps it with
 * transform or transformLoading, and subscribes through BaseVM's subscribeSuccess or
 * subscribeCallback. Most results are published to a matching MutableLiveData with postValue,
 * which may be called from any thread and delivers on the main thread. Two methods instead hand
 * success and failure to lambdas supplied by the caller. Each call overwrites the last value in
 * its field, and no method needs another to run first.
 */
package com.ts.bj.module.main.chat.fragment

import androidx.lifecycle.MutableLiveData
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.BanUserBean
import com.ts.bj.libcommon.bean.FlowClickBean
import com.ts.bj.libcommon.bean.GroupStartAudioBean
import com.ts.bj.libcommon.bean.QuickReplyBean
import com.ts.bj.libcommon.bean.SayHiImLimitBean
import com.ts.bj.libcommon.bean.SetBlackBean
import com.ts.bj.libcommon.bean.agora.StandardTipsBean
import com.ts.bj.libcommon.bean.charge.CheckBean
import com.ts.bj.libcommon.bean.user.AccountApplyBean
import com.ts.bj.libcommon.bean.user.AccountFreeCardBean
import com.ts.bj.libcommon.bean.user.AccountResultBean
import com.ts.bj.libcommon.constant.ConsumeType
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.ToastUtils

class ChatFragmentViewModel : BaseVM() {

    val consumeData = MutableLiveData<Boolean>()

    val banUserStatus = MutableLiveData<BanUserBean>()

    val standardTip = MutableLiveData<StandardTipsBean>()

    val quickReply = MutableLiveData<QuickReplyBean>()

    val setBlackBean = MutableLiveData<SetBlackBean>()

    val freeCard = MutableLiveData<AccountFreeCardBean>()

    val accountApply = MutableLiveData<AccountApplyBean>()

    val sayHiImLimitData = MutableLiveData<SayHiImLimitBean>()

    val flowClickData = MutableLiveData<FlowClickBean>()

    val startGroupAudio = MutableLiveData<GroupStartAudioBean>()

    fun getFlowClick() {
        // Only success is handled here, so a failed request leaves flowClickData at its previous
        // value.
        subscribeSuccess(transform(ApiManager.getApi().getFlowClick("")), success = {
            flowClickData.postValue(it)
        })
    }

    fun openFlowClick(day: Int) {
        // The response is not stored; only its msg is shown as a toast.
        subscribeSuccess(transform(ApiManager.getApi().openFlow("", day)), success = {
            ToastUtils.show(it.msg)
        })
    }

    fun toAccountDeal(
        toUid: String, method: String, type: String,
        success: ((t: AccountResultBean) -> Unit),
        failed: ((t: RequestFail) -> Unit)
    ) {
        // The outcome goes straight to the caller's lambdas rather than to LiveData, so the caller
        // owns both the success and the failure handling.
        subscribeCallback(
            transform(
                ApiManager.getApi().userDealSocialAccount(toUid, method, type)
            ), success, failed
        )
    }

    /** 申请接口，错误码 2090 时上报埋点 */
    fun toApplyAccount(method: String, toUid: String) {
        // On failure accountApply is never posted, so observers hear only of success.
        subscribeCallback(
            transformLoading(
                ApiManager.getApi().userSocialAccountApply(method, toUid)
            ),
            success = {
                accountApply.postValue(it)
            },
            fail = {
                if (it.errCode == 2090) {
                    SensorsDataAPI.sharedInstance().track("chat_media_limited");
                }
            }
        )
    }

    fun loadFreeCard() {
        // The fail lambda is empty, so a failed request posts nothing and freeCard keeps its
        // previous value.
        subscribeCallback(transformLoading(ApiManager.getApi().getFreeCard()),
            success = {
                freeCard.postValue(it)
            }, fail = {

            })
    }


    /** The ban setting that came with the quick replies, and the ban type it asks for. */
    var banConfig: Pair<String?, String>? = null

    fun putBanConfig(ban: String?, banType: String) {
        banConfig = ban to banType
    }

    /** The host agreed to the beauty guide: pictures open without it from now on. */
    fun bannedAuthorization() {
        GuideBeautySharedPreferences.setBeautySwitch(true)
    }

    /** Reads the chat's data again (after a refund): the quick replies and the free card. */
    fun getData() {
        getQuickBean()
        loadFreeCard()
    }

    fun getQuickBean() {
        // As with loadFreeCard, a failure posts nothing to quickReply.
        subscribeCallback(
            transformLoading(ApiManager.getApi().getReplyBean()),
            { quickReply.postValue(it) },
            {

            }
        )
    }

    fun loadStandardTip() {
        // A failure leaves standardTip unchanged.
        subscribeCallback(transform(ApiManager.getApi().getStandardTips()),
            { standardTip.postValue(it) }, {

            })
    }


    /**
     * 检查余额
     * @param consumeType 消费类型
     * @param gift_id 礼物
     * @param toUid 对方uid
     */
    fun chekBalance(
        consumeType: String,
        gift_id: Int,
        success: ((t: CheckBean) -> Unit),
        failed: ((t: RequestFail) -> Unit), toUid: String? = ""
    ) {
        // consume_type and gift_id are always sent, whatever their values.
        val params = hashMapOf<String, Any?>(
            "consume_type" to consumeType,
            "gift_id" to gift_id
        )
        // to_uid is added only when StringUtils.isSpace reports that toUid is not blank.
        if (!StringUtils.isSpace(toUid)) {
            params["to_uid"] = toUid
        }
        subscribeCallback(
            transform(
                ApiManager.getChargeService().getToCheck(params as HashMap<String, Any>)
            ), success,
            {
                // Failure tracking happens only for image consumption. Error code 2003 is reported
                // with one reason label, and every other failure with the other.
                if (consumeType == ConsumeType.IMAGE_CONSUME.value) {
                    if (it.errCode == 2003) {
                        SensorUtils.sensorsDataSendPhoto(
                            false,
                            "钻石不足",
                            toUid ?: ""
                        )
                    } else {
                        SensorUtils.sensorsDataSendPhoto(
                            false,
                            "查询余额接口失败",
                            toUid ?: ""
                        )
                    }
                }
                // failed runs after tracking for every consume type, so the caller always learns
                // of the failure.
                failed(it)
            }
        )
    }

    fun getBanUser(type: String) {
        // The requested type is stamped onto the response so observers can match the result to the
        // request.
        subscribeCallback(transformLoading(ApiManager.getApi().getBanUser(type)),
            { it.type = type; banUserStatus.postValue(it) },
            {
                // On failure a placeholder carrying the same type is posted, so observers always
                // get an answer for that type.
                banUserStatus.postValue(BanUserBean("", 0, type))
            })
    }

    fun getBlackSet(black_uid: String, type: String, sendTime: Long? = null, method: String = "") {
        subscribeCallback(
            transformLoading(ApiManager.getApi().getSetBlackBean(black_uid)),
            {
                // The caller's type, sendTime and method are copied onto the server bean before
                // posting. Storing method overwrites the msg the server returned.
                it.type = type
                it.sendTime = sendTime
                it.msg = method
                setBlackBean.postValue(it)
            },
            {
                // The failure placeholder keeps type and sendTime but carries no method, unlike
                // the success path.
                setBlackBean.postValue(SetBlackBean("0", type, sendTime))
            }
        )
    }

    fun getSayHiImLimit() {
        // Success only; a failure leaves sayHiImLimitData unchanged.
        subscribeSuccess(transform(ApiManager.getApi().getSayHiImLimit()), success = {
            sayHiImLimitData.postValue(it)
        })
    }

    fun groupAudioStart(groudId: String) {
        // Success only; a failure posts nothing to startGroupAudio.
        subscribeSuccess(transform(ApiManager.getApi().groupAudioStart(groudId)), success = {
            startGroupAudio.postValue(it)
        })
    }
}
