/*
 * Backs a user detail page by sending one request per public method through ApiManager and
 * delivering each result either to a MutableLiveData field that the page observes or to callbacks
 * supplied by the caller. Results are published with postValue, so they can arrive from any
 * thread. The methods are independent and need no call order. The only shared state between them
 * is in follow, which patches the detail object already held in detailData.
 */
package com.ts.bj.module.main.detail

import androidx.lifecycle.MutableLiveData
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.BanUserBean
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.RecommendDetail
import com.ts.bj.libcommon.bean.SayHiData
import com.ts.bj.libcommon.bean.SayHiImLimitBean
import com.ts.bj.libcommon.bean.SetBlackBean
import com.ts.bj.libcommon.bean.charge.CheckBean
import com.ts.bj.libcommon.bean.user.AccountApplyBean
import com.ts.bj.libcommon.bean.user.AccountFreeCardBean
import com.ts.bj.libcommon.bean.user.MineSocialBean
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.utils.StringUtils

class MainDetailPageViewModel : BaseVM() {

    /**
     * 详情
     */
    var detailData = MutableLiveData<RecommendDetail>()

    /**
     * 拉黑
     */
    var blockAddData = MutableLiveData<BaseData>()

    /**
     * 关注或取关
     */
    var followData = MutableLiveData<BaseData>()

    /**
     * 问候打招呼，状态
     */
    var sayHiStatus = MutableLiveData<Int>()

    /**
     * 关注状态返回
     */
    var followStatus = MutableLiveData<Int>()
    /**
     * Holds the ban lookup result; a failed request still posts a placeholder here, so observers
     * always get a value.
     */
    var banUserStatus = MutableLiveData<BanUserBean>()

    /**
     * 是否被拉黑
     */
    val setBlackBean = MutableLiveData<SetBlackBean>()

    /**
     * 免费卡配置
     */
    val freeCard = MutableLiveData<AccountFreeCardBean>()

    /**
     * 社交账号配置
     */
    val userSocialConfig = MutableLiveData<MineSocialBean>()

    /**
     * 申请获取账号
     */
    val accountApply = MutableLiveData<AccountApplyBean>()

    /**
     * Posted only when the limit request succeeds; no failure handler is attached.
     */
    val sayHiImLimitData = MutableLiveData<SayHiImLimitBean>()

    fun toApplyAccount(method: String, toUid: String) {
        ApiManager.api.userSocialAccountApply(method, toUid)
            .transformLoading()
            .subscribeCallback({
                accountApply.postValue(it)
            }, {
                // Apart from recording the tracking event for error code 2090, failures post
                // nothing, so accountApply changes only on success.
                if (it.errCode == 2090) {
                    SensorsDataAPI.sharedInstance().track("chat_media_limited")
                }
            })

    }

    /**
     * An error is silently ignored, leaving userSocialConfig at its previous value.
     */
    fun getSocialConfig() {
        ApiManager.api.getSocialAccount()
            .transformLoading()
            .subscribeCallback({
                userSocialConfig.postValue(it)
            }, {

            })
    }

    /**
     * 免费卡查询
     */
    fun loadFreeCard() {
        ApiManager.api.getFreeCard()
            .transformLoading()
            .subscribeCallback({
                freeCard.postValue(it)
            }, {

            })
    }

    fun detailDataRequest(uid: String) {
        ApiManager.api.userDetail(uid)
            .transformLoading()
            .subscribeCallback({
                detailData.postValue(it)
            }, {

            })
    }

    fun getBanUser(type: String) {
        ApiManager.api.getBanUser(type).transformLoading().subscribeCallback({
            banUserStatus.postValue(it)
        }, {
            // Failure posts BanUserBean("", 0) instead of staying silent, so the page can react to
            // a failed lookup as well.
            banUserStatus.postValue(BanUserBean("", 0))
        })
    }

    /**
     * 判断是否能发送礼物等消费
     * @param consumeType 消费类型
     * @param gift_id     礼物id
     * @param toUid       对方id
     */
    fun toCheck(
        consumeType: Int,
        gift_id: Int,
        success: (b: CheckBean) -> Unit,
        failed: (error: RequestFail) -> Unit, toUid: String? = ""
    ) {
        // Builds the request parameters; consume_type and gift_id are always sent.
        val map = HashMap<String, Any>()
        map["consume_type"] = consumeType
        map["gift_id"] = gift_id
        // to_uid is omitted when it is empty or blank per StringUtils.isSpace, so the default ""
        // means no recipient is sent.
        if (!StringUtils.isSpace(toUid)) {
            map["to_uid"] = toUid!!
        }
        ApiManager.chargeService.getToCheck(map).transformLoading().subscribeCallback({
            success(it)
        }, {
            failed(it)
        })
    }

    fun setBlock(uid: String) {
        // The second argument is always "1"; only a success handler is given.
        ApiManager.api.setBlock(uid, "1").transformLoading().subscribeSuccess {
            blockAddData.postValue(it)
        }
    }

    fun follow(uid: String, type: String) {
        ApiManager.api.follow(uid, type).transformLoading().subscribeSuccess {
            // Changes the held detail object in place without posting it, so detailData observers
            // are not notified; only followStatus and followData emit. type must parse as an
            // integer, or toInt throws.
            detailData.value?.is_follow = type
            followStatus.postValue(type.toInt())
            followData.postValue(it)
        }
    }

    /**
     * 问候
     */
    fun sayHi(uid: String) {
        ApiManager.api.sayHi(uid, "详情页").transformLoading()
            .subscribeCallback({
                // A successful call whose ok is false posts nothing.
                if (it.ok) {
                    sayHiStatus.postValue(1) // 问候成功
                }
            }, {
                // sayHiStatus codes are 1 for success, 2 for error code 2061 and 3 for any other
                // failure.
                if (it.errCode == 2061) {
                    sayHiStatus.postValue(2)
                } else {
                    sayHiStatus.postValue(3)
                }
            })
    }

    fun getBlackSet(black_uid: String, type: String = "", sendTime: Long? = null) {
        ApiManager.api.getSetBlackBean(black_uid).transformLoading().subscribeCallback({
            // Copies the caller's type and sendTime onto the response, so observers can tell which
            // action the lookup was made for.
            it.type = type
            it.sendTime = sendTime
            setBlackBean.postValue(it)
        }, {
            // Failure posts SetBlackBean("0"), and the caller's type and sendTime are not carried
            // on it.
            setBlackBean.postValue(SetBlackBean("0"))
        })
    }

    /**
     * This overload leaves setBlackBean untouched and passes the raw result or error to the
     * caller.
     */
    fun getBlackSet(black_uid: String, success: (b: SetBlackBean) -> Unit, failed: (error: RequestFail) -> Unit) {
        ApiManager.api.getSetBlackBean(black_uid).transformLoading().subscribeCallback({
            success(it)
        }, {
            failed(it)
        })
    }

    fun getSayHiImLimit() {
        // Uses transform() instead of the transformLoading() that every other request uses.
        ApiManager.api.getSayHiImLimit().transform().subscribeSuccess {
            sayHiImLimitData.postValue(it)
        }
    }
}
