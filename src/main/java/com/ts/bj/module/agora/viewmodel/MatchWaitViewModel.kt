/*
 * Backs a video match waiting screen: it sends match, hang-up, timeout and consumption-check
 * requests through BaseVM's subscribeCallback, and returns results either through the
 * MutableLiveData fields the screen observes or through callbacks the caller passes in. The method
 * argument picks the endpoint: "2" uses the call that also carries nickname and method, and any
 * other value uses the V2 call. busyLine is shared state that is sent with every hang-up and
 * timeout request, so the screen must set it before those calls. User lookups also refresh the
 * Rong IM and ImUserManager user caches.
 */
package com.ts.bj.module.agora.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.jalrivio.lib.im.IMHelper
import com.jalrivio.lib.im.manager.ImUserManager
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.AccountInfo
import com.ts.bj.libcommon.bean.UserInfoQueryBean
import com.ts.bj.libcommon.bean.UserInfoQueryResult
import com.ts.bj.libcommon.bean.agora.MatchRequestBean
import com.ts.bj.libcommon.bean.charge.CheckBean
import com.ts.bj.libcommon.bean.user.AccountFreeCardBean
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.module.agora.service.MatchApiManager
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imlib.model.UserInfo

class MatchWaitViewModel: BaseVM() {
    var requestData = MutableLiveData<MatchRequestBean>()
    var check = MutableLiveData<Boolean>()
    val userInfo = MutableLiveData<UserInfoQueryResult>()
    val requestMatch = MutableLiveData<Boolean>()
    val freeCard = MutableLiveData<AccountFreeCardBean>()

    /**
     * Stays null until the screen assigns it, and is passed unchanged, null included, to toHangUp
     * and timeOut.
     */
    var busyLine: Int? = null //繁忙线id

    var videoEndSwitch = true

    fun loadFreeCard() {
        subscribeCallback(
            transformLoading(ApiManager.api.getFreeCard()),
            {
                // Posted only on success; the failure handler is empty, so observers get nothing
                // when the request fails.
                freeCard.postValue(it)
            },
            {

            }
        )
    }

    /**
     * 发起匹配请求
     */
    fun toMatchVideo(
        toId: String,
        scenario: String,
        nickname: String,
        video_scenario: String, //视频来源
        method: String,
        success: (MatchRequestBean) -> Unit,
        failed: (RequestFail) -> Unit
    ){
        // Only the exact string "2" takes the else branch; for example "1" or "" goes to
        // toRequestMatchV2, which does not receive nickname or method.
        if (method != "2") {
            subscribeCallback(
                transform(MatchApiManager.matchApiService.toRequestMatchV2(toId, scenario, video_scenario)),
                success,
                failed
            )
        } else {
            subscribeCallback(
                transform(MatchApiManager.matchApiService.toRequestMatch(toId, scenario, nickname, video_scenario, method)),
                success,
                failed
            )
        }
    }

    /**
     * 停止匹配
     * @param uid 匹配的用户id
     * @param nickname 匹配的用户昵称
     * @param scenario 场景
     * @param channelName 频道名
     */
    fun toHangUpVideo(
        uid: String,
        nickname: String,
        scenario: String,
        method: String,
        channelName: String = ""
    ){
        // Both handlers are empty, so callers get no signal whether the hang-up succeeded or
        // failed.
        subscribeCallback(
            transform(MatchApiManager.matchApiService.toHangUp(uid, nickname, scenario, busyLine, method, channelName)),
            {},
            {}
        )
    }

    /**
     * 视频匹配超时
     * @param uid 匹配的用户id
     * @param scenario 场景
     * @param channelName 频道名
     */
    fun timeOutVideo(
        uid: String,
        scenario: String,
        channelName: String = ""
    ){
        // As with hang-up, the result and any failure of the timeout report are discarded.
        subscribeCallback(
            transform(MatchApiManager.matchApiService.timeOut(uid, scenario, busyLine, channelName)),
            {},
            {}
        )
    }

    fun toCheck(type: Int, id: Int){
        val map = HashMap<String, Any>()
        map["consume_type"] = type
        // An id of -1 means no gift, so the map then holds only consume_type; for example
        // toCheck(2, -1) sends {consume_type=2}.
        if (id != -1) {
            map["gift_id"] = id
        }
        //发起检查请求
        subscribeCallback(
            transformLoading(ApiManager.chargeService.getToCheck(map)),
            {
                // Posts true only when result equals 1 and false for any other value; a failed
                // request posts nothing, so check keeps its previous value.
                check.postValue(it.result == 1)
            },
            {

            }
        )
    }

    fun getUserCustom(uid: String){
        //用户数据请求
        subscribeCallback(
            transform(ApiManager.api.userInfoWithUid(UserInfoQueryBean(arrayListOf(uid), arrayListOf("uid", "nickname", "avatar", "gender", "age")))),
            {
                // Posted before the cache refresh, and posted even when users is null or empty.
                userInfo.postValue(it)
                if (!it.users.isNullOrEmpty()){
                    //刷新融云信息缓存
                    val user = UserInfo(it.users[0].uid, it.users[0].nickname, Uri.parse(it.users[0].avatar))
                    RongUserInfoManager.getInstance().refreshUserInfoCache(user)
                    // Only the first entry of users is pushed into the caches; any further entries
                    // are ignored.
                    ImUserManager.getInstance().updateUserInfo(it.users[0].uid, it.users[0].nickname, it.users[0].avatar, it.users[0].age.toInt(), if (it.users[0].gender.isNotEmpty()) it.users[0].gender.toInt() else 0)
                }
            },
            {

            }
        )
    }

    fun toRequestMatch(type: String, channelName: String, scenario: String, method: String, failed: (RequestFail) -> Unit){
        if (method != "2") {
            subscribeCallback(
                transform(MatchApiManager.matchApiService.requestMatchV2(type, channelName, scenario)),
                {
                    // Only type "1" saves video_sec under VIDEO_FIRST_CONSUME (0 when it is null)
                    // and posts requestMatch; other types succeed without touching either.
                    if (type == "1") {
                        SaveSystemUtil.saveLong("VIDEO_FIRST_CONSUME", it.video_sec ?: 0L)
                        requestMatch.postValue(true)
                    }
                },
                failed
            )
        } else {
            subscribeCallback(
                transform(MatchApiManager.matchApiService.requestMatch(type, channelName, scenario, method)),
                {
                    if (type == "1") {
                        SaveSystemUtil.saveLong("VIDEO_FIRST_CONSUME", it.video_sec ?: 0L)
                        requestMatch.postValue(true)
                    }
                },
                failed
            )
        }
    }

    fun messageReply(userId: String, videoId: String, scenario: String){
        // The scenario code becomes a label for the report: "1" and "4" each map to their own
        // label, and every other code maps to the shared fallback label.
        IMHelper.getInstance().checkMessageReplayMsg(userId, -1) { result, content ->
            val scenarioName = when(scenario){
                "1" -> "详情页"
                "4" -> "聊天"
                else -> "其他"
            }
            // The reply is reported only for result 1, 2 or 3; any other result sends nothing, and
            // the response is ignored because the success handler is empty.
            if (result == 1 || result == 2 || result == 3) {
                subscribeSuccess(
                    transform(ApiManager.api.messageReply(userId, "4", scenarioName, result.toString(), videoId)),
                    {

                    }
                )
            }
        }
    }
}
