/*
 * Provides the chat screen's network calls. Each method builds an ApiManager request, wraps it
 * with transform or transformLoading, and passes it to subscribeSuccess or subscribeCallback from
 * BaseVM. Results go either into the MutableLiveData fields, for observers, or to callbacks the
 * caller supplies. The fields use postValue, so they can be filled from any thread. No state is
 * shared apart from these fields, and the methods can be called in any order.
 */
package com.ts.bj.module.main.chat

import androidx.lifecycle.MutableLiveData
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.FriendLevelBean
import com.ts.bj.libcommon.bean.GroupUserInfoBean
import com.ts.bj.libcommon.bean.SetBlackBean
import com.ts.bj.libcommon.bean.UserRemarkBean
import com.ts.bj.libcommon.bean.WalletBean
import com.ts.bj.libcommon.bean.charge.CheckBean
import com.ts.bj.libcommon.bean.user.AccountApplyBean
import com.ts.bj.libcommon.bean.user.MineSocialBean
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.utils.StringUtils
import io.rong.imkit.model.UiMessage

class ChatViewModel : BaseVM() {
    val walletData = MutableLiveData<WalletBean>()
    val levelData = MutableLiveData<FriendLevelBean>()
    /**
     * Filled only by friendFragmentLevel, so its observer never sees results from friendLevel,
     * even though both calls hit the same endpoint.
     */
    val fragmentlevelData = MutableLiveData<FriendLevelBean>()
    var blockAddData = MutableLiveData<BaseData>()
    var userSocialConfig = MutableLiveData<MineSocialBean>()
    val accountApply = MutableLiveData<AccountApplyBean>()
    val remarkBean = MutableLiveData<UserRemarkBean>()
    val sendComment = MutableLiveData<UiMessage>()
    val groupUserInfo = MutableLiveData<GroupUserInfoBean>()
    val blackStatus= MutableLiveData<SetBlackBean>()


    fun toApplyAccount(method: String, toUid: String) {
        subscribeCallback(ApiManager.api.userSocialAccountApply(method, toUid).transformLoading(), { accountApply.postValue(it) },
                {
                    // The chat_media_limited analytics event is recorded only for errCode 2090.
                    // Every other failure is dropped, and accountApply keeps its old value.
                    if (it.errCode == 2090) {
                        SensorsDataAPI.sharedInstance().track("chat_media_limited");
                    }
                }
        )
    }

    fun getSocialConfig() {
        // The failure lambda is empty, so a failed request leaves userSocialConfig unchanged and
        // nothing is reported.
        subscribeCallback(ApiManager.api.getSocialAccount().transformLoading(), { userSocialConfig.postValue(it) }, {

        }
        )
    }

    fun accountWallet(uid: String) {
        subscribeSuccess(ApiManager.api.accountWallet(uid).transform(), {
            walletData.postValue(it)
        })

    }


    fun friendLevel(uid: String) {
        subscribeSuccess(ApiManager.api.friendLevel(uid).transformLoading(), {
            levelData.postValue(it)
        })

    }

    fun friendFragmentLevel(uid: String){
        subscribeSuccess(ApiManager.api.friendLevel(uid).transformLoading(),{
            fragmentlevelData.postValue(it)
        })
    }

    /**
     * This result goes into walletData, the same field accountWallet fills, so that observer must
     * handle values from either call.
     */
    fun anchorFriendLevel(uid: String) {
        subscribeSuccess(ApiManager.api.anchorFriendLevel(uid).transform(), {
            walletData.postValue(it)
        }
        )
    }

    fun chekBalance(
        consumeType: Int,
        gift_id: Int,
        toUid: String? ="",
        success: (CheckBean) -> Unit,
        failed: (RequestFail) -> Unit
    ) {
        var map = HashMap<String, Any?>()
        map["consume_type"] = consumeType
        map["gift_id"] = gift_id
        // to_uid is sent only when toUid is not blank. With the default "", the map carries just
        // consume_type and gift_id.
        if (!StringUtils.isSpace(toUid)) {
            map["to_uid"] = toUid
        }
        subscribeCallback(ApiManager.chargeService.getToCheck(map as HashMap<String, Any>).transform(), success, failed)
    }

    fun readAllNotice() {
        // The response is ignored; only the request itself matters to this caller.
        subscribeSuccess(ApiManager.userService.readAllNotice().transform(), {})
    }

    fun setBlock(uid: String) {
        subscribeSuccess(ApiManager.api.setBlock(uid, "1").transformLoading(), {
            blockAddData.postValue(it)
        })
    }

    fun getRemark(uid: String) {
        subscribeSuccess(ApiManager.api.getRemark(uid).transformLoading(), {
            remarkBean.postValue(it)
        })
    }

    fun getBlackSet(
        black_uid: String,
        success: (SetBlackBean) -> Unit,
        failed: (RequestFail) -> Unit
    ) {
        subscribeCallback(ApiManager.api.getSetBlackBean(black_uid).transformLoading(), success, failed)

    }
    /**
     * This overload copies the caller's type and sendTime onto the returned bean before posting
     * it. Observers of blackStatus then get these values alongside the server data, and sendTime
     * stays null when it is omitted.
     */
    fun getBlackSet(black_uid: String, type:String, sendTime:Long?=null) {
        subscribeSuccess(ApiManager.api.getSetBlackBean(black_uid).transformLoading(),{
            it.type=type
            it.sendTime=sendTime
            blackStatus.postValue(it)
        } )
    }

    fun sendCommend(
        from_uid: String, to_uid: String,
        msg_uid: String, content: String,message:UiMessage
    ) {
        // After a successful request, the caller's UiMessage is posted, not the server response. A
        // failed request posts nothing.
        subscribeSuccess(
            ApiManager.api.sendComment(
                from_uid,
                to_uid,
                msg_uid,
                content
            ).transform(), { sendComment.postValue(message) }
        )
    }


    fun getGroupUserInfo(group_id: String?) {
        // When group_id is null, no request is made and groupUserInfo is left unchanged.
        if (group_id != null) {
            subscribeSuccess(
                ApiManager.api.groupsUserInfo(group_id).transform(),
                {
                    groupUserInfo.postValue(it)
                }
            )
        }
    }


}
