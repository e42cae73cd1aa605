/*
 * Sends the match video call's network requests and hands results to observers through LiveData
 * fields. Each method builds a request from ApiManager, MatchApiManager or NetHelper, wraps it
 * with transform or transformLoading, and passes it to subscribeCallback or subscribeSuccess from
 * BaseVM. Results that screens need are posted to the matching field. Results of hang-up, video
 * start, video end, cover and match requests are dropped.
 */
package com.ts.bj.module.agora.viewmodel

import androidx.lifecycle.MutableLiveData
import com.ts.bj.lib.net.NetHelper
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.GroupUserInfo
import com.ts.bj.libcommon.bean.UserInfoQueryBean
import com.ts.bj.libcommon.bean.UserInfoQueryResult
import com.ts.bj.libcommon.bean.agora.RefuseTokenBean
import com.ts.bj.libcommon.bean.agora.StandardTipsBean
import com.ts.bj.libcommon.bean.charge.CheckBean
import com.ts.bj.libcommon.bean.report.ReportListBean
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.ApiService
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.module.agora.service.MatchApiManager

class MatchVideoViewModel : BaseVM() {
    var refuseToken: MutableLiveData<RefuseTokenBean> = MutableLiveData()
    var check: MutableLiveData<CheckBean> = MutableLiveData()
    val userInfo = MutableLiveData<UserInfoQueryResult>()
    var toConsume: MutableLiveData<Boolean> = MutableLiveData()
    val reportList = MutableLiveData<ReportListBean>()
    val getStandardTip = MutableLiveData<StandardTipsBean>()
    /**
     * Each post replaces the whole map and is keyed by the id given to getUserGroupCustom, not by
     * uid.
     */
    val userGroupInfo = MutableLiveData<Map<Int, GroupUserInfo>>()

    /**
     * 获取规范提示
     */
    fun getStandardTip() {
        // Failures are ignored, so observers keep the last tips they received.
        subscribeCallback(transform(ApiManager.getApi().getStandardTips()),
            success = {
                getStandardTip.postValue(it)
            },
            fail = {

            }
        )
    }

    /**
     * 视频结束
     */
    fun getVideoEnd(id: String, channelName: String, duration: String) {
        // Both callbacks are empty, so only the side effect of the request matters here.
        subscribeCallback(transformLoading(ApiManager.getApi().getVideoEnd(id, channelName, duration)),
            success = {
            },
            fail = {
            }
        )
    }

    fun fetchReportList() {
        subscribeCallback(transform(ApiManager.getApi().getReportList()),
            success = {
                reportList.postValue(it)
            },
            fail = {

            }
        )
    }

    /**
     * 刷新token
     */
    fun refreshToken() {
        // Assigns value directly instead of posting it, which LiveData only permits on the main
        // thread.
        subscribeCallback(transform(MatchApiManager.getMatchApiService().getArogeToken()),
            success = {
                refuseToken.value = it
            },
            fail = {
            }
        )
    }

    /**
     * 消费
     */
    fun toConsume(
        consume_type: String, id: String, earn_uid: String,
        times: String,
        success: (BaseData) -> Unit, fail: (RequestFail) -> Unit
    ) {
        // scenario is always "2" here, unlike toHangUpLong, which reads it from BaseApplication.
        val map = hashMapOf<String, String>(
            "consume_type" to consume_type,
            "id" to id, "earn_uid" to earn_uid, "scenario" to "2"
        )
        // times is added only when StringUtils.isSpace returns false, so a blank count leaves the
        // key out entirely.
        if (!StringUtils.isSpace(times))
            map["times"] = times
        // Only true is ever posted to toConsume, and before the request goes out, so observers
        // learn that an attempt started, not how it ended.
        toConsume.postValue(true)
        subscribeCallback(
            transform(ApiManager.getChargeService().consume(map)),
            success = success,
            fail = fail
        )
    }

    /**
     * 消费校验
     */
    fun toCheck(type: Int, id: Int) {
        // With id -1 no gift_id is sent, so toCheck(3, -1) sends only consume_type=3, while
        // toCheck(3, 7) also sends gift_id=7.
        val map = hashMapOf<String, Any>("consume_type" to type)
        if (id != -1) {
            map["gift_id"] = id
        }
        subscribeCallback(
            transform(ApiManager.getChargeService().getToCheck(map)),
            success = {
                check.postValue(it)
            },
            fail = {
                check.postValue(CheckBean(2, "2", -1, -1, "", -1, ""))
            }
        )
    }

    // type 为 "from" 时传 "1"，否则传 "2"
    fun toHangUpLong(
        id: String,
        uid: String,
        type: String,
        hangupType: String,
        otherUid: String,
        duration: String,
        method: String,
        channelName: String = ""
    ) {
        // The scenario is read from BaseApplication.sInstance.videoScenario at call time, and
        // channelName is sent as an empty string when the caller leaves it out.
        subscribeCallback(
            transform(
                MatchApiManager.getMatchApiService().hangUpLong(
                    id, uid,
                    BaseApplication.sInstance.videoScenario,// scenario
                    if ("from" == type) "1" else "2",
                    hangupType, otherUid, duration, method, channelName
                )
            ),
            success = {
            },
            fail = {
            }
        )
    }

    /**
     * 获取对方用户信息
     */
    fun getUserCustom(uid: String?) {
        // A null uid sends no request and posts nothing, so userInfo keeps its previous value.
        uid?.let { it ->
            subscribeCallback(
                transform(
                    NetHelper.getApiService(ApiService::class.java)
                        .userInfoWithUid(
                            UserInfoQueryBean(
                                arrayListOf(it),
                                arrayListOf("uid", "nickname", "avatar", "gender", "age")
                            )
                        )
                ),
                success = {
                    userInfo.postValue(it)
                },
                fail = {
                }
            )
        }
    }

    fun getUserGroupCustom(uid: String, id: Int) {
        // The result goes to userInfo and also to userGroupInfo, which gets a one-entry map of the
        // first user. For example, id 5 gives {5: GroupUserInfo(uid, nickname, avatar)}. A null or
        // empty user list leaves userGroupInfo untouched.
        subscribeCallback(
            transform(
                NetHelper.getApiService(ApiService::class.java)
                    .userInfoWithUid(
                        UserInfoQueryBean(
                            arrayListOf(uid), arrayListOf("uid", "nickname", "avatar")
                        )
                    )
            ),
            success = {
                userInfo.postValue(it)
                it.users?.let { list ->
                    if (list.isNotEmpty()) {
                        val map = mutableMapOf<Int, GroupUserInfo>()
                        map[id] = GroupUserInfo(
                            list[0].uid, list[0].nickname, list[0].avatar
                        )
                        userGroupInfo.postValue(map)
                    }
                }
            },
            fail = {
            }
        )
    }

    fun requestSendCover(uid: String, content: String) {
        // The third argument is always "12", and there is no failure callback.
        subscribeSuccess(
            transform(NetHelper.getApiService(ApiService::class.java).sendImCommon(uid, content, "12")),
            success = {

            }
        )
    }

    fun toRequestMatch(channelName: String, method: String) {
        // Sends "1" and a fixed page label with the channel name.
        subscribeSuccess(
            transform(
                MatchApiManager.getMatchApiService().requestMatchV2(
                    "1",
                    channelName,
                    "等待接通页面"
                )
            ),
            success = {
            }
        )
    }

    fun videoStart(id: String?, channelName: String?) {
        // Sends nothing unless both id and channelName are present.
        if (id == null || channelName == null) {
            return
        }
        subscribeSuccess(
            transform(MatchApiManager.getMatchApiService().agoraStart(id, channelName)),
            success = {
            }
        )
    }

}
