/*
 * ViewModel behind the personal-center screen: each method sends one API request through the
 * BaseVM subscribeCallback helper and posts the result into a matching LiveData that the UI
 * observes. getUserCenter also copies some profile fields into AccountManager and saves the whole
 * response as JSON through setAccountCenter. upAucthenCommit sends locally saved invite details to
 * analytics and to the verification endpoint. Apart from liveReCheck, which hands results to the
 * caller's callbacks, every request passes an empty failure lambda, so errors leave the LiveData
 * unchanged.
 */
package com.ts.bj.module.main.mine

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.AnchorDataBean
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.authentication.AuthenPhoneCommitBean
import com.ts.bj.libcommon.bean.config.ConfigBean
import com.ts.bj.libcommon.bean.task.TaskUserCenterBean
import com.ts.bj.libcommon.bean.user.UserCenterBean
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class MineViewModel : BaseVM() {

    /**
     * Set by getUserCenter. postValue means the value can be delivered from a background thread.
     */
    val userCenterBean = MutableLiveData<UserCenterBean>()
    val upAucthenCommit = MutableLiveData<Boolean?>()

    val userTaskCenterBean = MutableLiveData<TaskUserCenterBean>()

    //主播数据
    val anchorData = MutableLiveData<AnchorDataBean>()

    //引导主播前往直播
    val anchorGuideData = MutableLiveData<Boolean>()
    /**
     * Set by getConfig with the config for the current role.
     */
    val getConfigData = MutableLiveData<ConfigBean>()

    /**
     *   直播人体识别
     */
    fun liveReCheck(
        token: String,
        sucess: (BaseData) -> Unit, fail: (RequestFail) -> Unit
    ) {
        // Unlike the other requests, success and failure both go straight to the caller's lambdas
        // and no LiveData is touched.
        subscribeCallback(
            transform(
                ApiManager.api.toLivePersonCheck(
                    token
                )
            ), sucess, fail
        )
    }

    fun loadAnchorData() {
        subscribeCallback(transformLoading(ApiManager.api.getAnchorData()), {
            anchorData.postValue(it)
        }, {})
    }

    /**
     *    个人中心
     */
    fun getUserCenter() {
        subscribeCallback(transformLoading(ApiManager.userService.userCenter()), {
            // Each AccountManager field is written only when the response includes it. A missing
            // field keeps the value stored earlier.
            it.user_detail?.verification?.let {
                AccountManager.instances.setCertification(it.toInt())
            }
            it.user_detail?.area?.let {
                AccountManager.instances.setUserArea(it)
            }
            // Observers are notified first, and the same response is saved locally right after.
            userCenterBean.postValue(it)
            setAccountCenter(it)
            it.user_detail?.virification?.let {
                AccountManager.instances.setVirification(it)
            }
        }, {})
    }

    /**
     *    上传验证
     */
    fun upAucthenCommit() {
        val jsonObject = JSONObject()
        jsonObject.put("uid", AccountManager.instances.uid)
        // A missing agent id gives null, and org.json removes the key for a null value, so the
        // event simply leaves it out.
        jsonObject.put("agentId", SaveSystemUtil.getAgentId()?.toInt())
        jsonObject.put("inviteCode", SaveSystemUtil.getInviteCode())
        jsonObject.put("invitePhone", SaveSystemUtil.getInvitePhone())
        jsonObject.put("InviteCountry", SaveSystemUtil.getInviteCountry())
        // The analytics event has the same fields as the request body except the invite anchor
        // uid.
        SensorsDataAPI.sharedInstance().track("authenCommitBean", jsonObject)

        val authenPhoneCommitBean = AuthenPhoneCommitBean(
            AccountManager.instances.uid,
            SaveSystemUtil.getAgentId()?.toInt(),
            SaveSystemUtil.getInviteCode(),
            SaveSystemUtil.getInvitePhone(),
            SaveSystemUtil.getInviteCountry(),
            SaveSystemUtil.getInviteAnchorUid()
        )

        val json = Gson().toJson(authenPhoneCommitBean)
        val body: RequestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        // The saved invite data is deleted only on success. On failure it stays, so a later call
        // sends the same values again.
        subscribeCallback(transform(ApiManager.api.autherVerification(body)), {
            //上传成功后  删除数据
            SaveSystemUtil.deleteIdAuthen()
        }, {})

    }


    /**
     * Saves the user-center JSON and the gender, with an empty string when gender is absent. A
     * null info writes "{}" through saveAccountInfo instead.
     */
    fun setAccountCenter(info: UserCenterBean?) {
        if (info != null) {
            val data = Gson().toJson(info)
            SaveSystemUtil.saveAccountCenter(data)
            //保存用户的性别
            SaveSystemUtil.saveAccountGender(info.user_detail?.gender ?: "")
        } else {
            SaveSystemUtil.saveAccountInfo("{}")
        }
    }

    /**
     *  获取任务中心的数据
     */
    fun getTaskUserCenter() {
        subscribeCallback(transformLoading(ApiManager.api.getTaskCenter()), {
            userTaskCenterBean.postValue(it)
        }, {})
    }

    /**
     *   字段配置项
     */
    fun getConfig() {
        // Anchor builds ask for the "anchor" config and all others ask for "user".
        val role = if (AppUtils.appIsLisaAnchor()) "anchor" else "user"
        subscribeCallback(transform(ApiManager.api.getConfig(role)), {
            getConfigData.postValue(it)
        }, {})
    }
}
