/*
 * Runs two identity-verification steps against the API. The first is a liveness re-check whose
 * result goes to caller lambdas. The second commits the stored invite details: it reads them from
 * SaveSystemUtil twice, once to log an analytics event and once to build a JSON request body. When
 * the commit succeeds, it clears the stored authentication data.
 */
package com.ts.bj.module.authen

import com.google.gson.Gson
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.authentication.AuthenPhoneCommitBean
import com.ts.bj.libcommon.bean.user.CheckResultBean
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.StringUtils
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class IdAuthenticateModel : BaseVM() {
    fun liveReCheck(token: String, result: String, sucess: (bean: CheckResultBean) -> Unit, fail: (fail: RequestFail) -> Unit) {
        subscribeCallback(ApiManager.api.toLivePersonNewCheck(token, result).transform(), {
            sucess.invoke(it)
        }, {
            fail.invoke(it)
        })
    }

    fun upAuthenticCommit() {
        // Nothing is logged or sent unless a non-blank invite code is stored.
        if (!StringUtils.isSpace(SaveSystemUtil.getInviteCode())) {


            val inviteInfo = JSONObject()
            inviteInfo.put("uid", AccountManager.getInstances().uid)
            // A missing agent id becomes null here. A non-numeric one makes toInt throw
            // NumberFormatException, so nothing is tracked or sent.
            inviteInfo.put("agentId", SaveSystemUtil.getAgentId()?.toInt())
            inviteInfo.put("inviteCode", SaveSystemUtil.getInviteCode())
            inviteInfo.put("invitePhone", SaveSystemUtil.getInvitePhone())
            inviteInfo.put("InviteCountry", SaveSystemUtil.getInviteCountry())
            inviteInfo.put("anchor_uid", SaveSystemUtil.getInviteAnchorUid())
            SensorsDataAPI.sharedInstance().track("authenCommitBean", inviteInfo)


            val authenPhoneCommitBean = AuthenPhoneCommitBean(AccountManager.getInstances().uid, SaveSystemUtil.getAgentId()?.toInt(), SaveSystemUtil.getInviteCode(), SaveSystemUtil.getInvitePhone(), SaveSystemUtil.getInviteCountry(), SaveSystemUtil.getInviteAnchorUid())
            val gson = Gson()
            val strEntity = gson.toJson(authenPhoneCommitBean)
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strEntity)
            subscribeCallback(ApiManager.api.autherVerification(body).transform(), {
                // deleteIdAuthen runs only after the server accepts the commit, so nothing is
                // deleted when the request fails.
                SaveSystemUtil.deleteIdAuthen()

            }, {
            })
        }
    }
}
