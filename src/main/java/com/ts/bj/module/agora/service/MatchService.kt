/*
 * Declares the Retrofit endpoints for Agora calls, each returning an RxJava Observable and sending
 * the header group: AGORA. The calls cover fetching a call token, starting a random or a targeted
 * call, marking the call as started, and ending it by timeout or hang-up, followed by a hang-up
 * log report. The random and targeted calls each have a V2 variant without the method field, and
 * the targeted V2 also drops nickname. All POST calls are form-encoded, so every parameter goes
 * out as a form field under its @Field name.
 */
package com.ts.bj.module.agora.service

import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.agora.MatchRequestBean
import com.ts.bj.libcommon.bean.agora.RefuseTokenBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface MatchService {

    /**
     * 申请通话token
     */
    @Headers("group: AGORA")
    @GET("/agora/token")
    fun getArogeToken(): Observable<RefuseTokenBean>

    /**
     * 发起通话请求
     */
    @Headers("group: AGORA")
    @POST("/agora/conn")
    @FormUrlEncoded
    fun requestMatch(
        @Field("conn_type") connType: String,
        @Field("channel_name") channelName: String,
        @Field("scenario") scenario: String,
        @Field("method") method: String
    ): Observable<MatchRequestBean>

    /**
     * 发起通话请求V2
     */
    @Headers("group: AGORA")
    @POST("/agora/connV2")
    @FormUrlEncoded
    fun requestMatchV2(
        @Field("conn_type") connType: String,
        @Field("channel_name") channelName: String,
        @Field("scenario") scenario: String
    ): Observable<MatchRequestBean>

    /**
     * 向指定用户发起视频通话
     */
    @Headers("group: AGORA")
    @POST("/agora/videoCall")
    @FormUrlEncoded
    fun toRequestMatch(
        @Field("to_uid") toUid: String,
        @Field("scenario") scenario: String,
        @Field("nickname") nickname: String,
        @Field("video_scenario") video_scenario: String,
        @Field("method") method: String
    ): Observable<MatchRequestBean>

    /**
     * 发起指定用户的通话V2
     */
    @Headers("group: AGORA")
    @POST("/agora/videoCallV2")
    @FormUrlEncoded
    fun toRequestMatchV2(
        @Field("to_uid") toUid: String,
        @Field("scenario") scenario: String,
        @Field("video_scenario") video_scenario: String
    ): Observable<MatchRequestBean>

    /**
     * 匹配超时
     * status_to：结束状态 结束后的状态
     */
    @Headers("group: AGORA")
    @POST("/agora/timeout")
    @FormUrlEncoded
    fun timeOut(
        @Field("uid") uid: String,
        @Field("scenario") scenario: String,
        @Field("status_to") status_to: Int?,
        @Field("channel_name") channelName: String = ""
    ): Observable<BaseData>

    /**
     * 请求挂断
     */
    @Headers("group: AGORA")
    @POST("/agora/hangUp")
    @FormUrlEncoded
    fun toHangUp(
        @Field("uid") uid: String,
        @Field("nickname") nickname: String,
        @Field("scenario") scenario: String,
        @Field("status_to") status_to: Int?,
        @Field("method") method: String,
        @Field("channel_name") channelName: String = ""
    ): Observable<BaseData>

    /**
     * 挂断记录上报
     */
    @Headers("group: AGORA")
    @POST("/agora/hangUpLog")
    @FormUrlEncoded
    fun hangUpLong(
        @Field("id") id: String,
        @Field("uid") uid: String,
        @Field("scenario") scenario: String,
        @Field("role") role: String,
        @Field("hangup_type") hangup_type: String,
        @Field("other_uid") other_uid: String,
        @Field("duration") duration: String,
        @Field("method") method: String,
        @Field("channel_name") channelName: String = ""
    ): Observable<BaseData>

    /**
     * 开始通话
     */
    @Headers("group: AGORA")
    @POST("/agora/start")
    @FormUrlEncoded
    fun agoraStart(
        @Field("id") uid: String,
        @Field("channel_name") channel_name: String
    ): Observable<BaseData>
}
