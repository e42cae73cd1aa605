/*
 * Declares the Retrofit contract for the app's backend. Each abstract method maps one HTTP
 * endpoint to a Kotlin call, and Retrofit builds the implementation that turns arguments into a
 * request and the reply into the named bean. Every method returns an RxJava 2 Observable, so
 * nothing is sent until a subscriber attaches, and each subscription issues its own request. All
 * endpoints except the two JSON file fetches send a fixed "group" header naming a section such as
 * USER, COMMON, ACCOUNT, IM, HOME, TASK or AGORA. Kotlin default arguments are filled in at Kotlin
 * call sites before Retrofit sees the values, so a defaulted parameter is always sent.
 */
package com.ts.bj.libcommon.net

import com.ts.bj.libcommon.bean.AccountInfo
import com.ts.bj.libcommon.bean.AgentAwardBean
import com.ts.bj.libcommon.bean.AgentSalaryAwardBean
import com.ts.bj.libcommon.bean.AnchorDataBean
import com.ts.bj.libcommon.bean.AnchorWalletData
import com.ts.bj.libcommon.bean.BanUserBean
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.ConverListBean
import com.ts.bj.libcommon.bean.DailyReportData
import com.ts.bj.libcommon.bean.EarningRecordData
import com.ts.bj.libcommon.bean.FaceBeautyBean
import com.ts.bj.libcommon.bean.FlowClickBean
import com.ts.bj.libcommon.bean.FriendLevelBean
import com.ts.bj.libcommon.bean.GoogleCheckData
import com.ts.bj.libcommon.bean.GroupAddUserInfoBean
import com.ts.bj.libcommon.bean.GroupInfoBean
import com.ts.bj.libcommon.bean.GroupStartAudioBean
import com.ts.bj.libcommon.bean.GroupUserInfoBean
import com.ts.bj.libcommon.bean.HomeInterestData
import com.ts.bj.libcommon.bean.HomeRecommendData
import com.ts.bj.libcommon.bean.ImReviewData
import com.ts.bj.libcommon.bean.IncomeHomeData
import com.ts.bj.libcommon.bean.JwtBean
import com.ts.bj.libcommon.bean.LocationPhoneCodeBean
import com.ts.bj.libcommon.bean.LogUploadBean
import com.ts.bj.libcommon.bean.MatchReplyBean
import com.ts.bj.libcommon.bean.MatchingConfData
import com.ts.bj.libcommon.bean.MatchingDataBean
import com.ts.bj.libcommon.bean.MatchingTimeoutBean
import com.ts.bj.libcommon.bean.OfficialListBean
import com.ts.bj.libcommon.bean.OrderData
import com.ts.bj.libcommon.bean.PayWalletBean
import com.ts.bj.libcommon.bean.PhoneCodeBean
import com.ts.bj.libcommon.bean.QuickReplyBean
import com.ts.bj.libcommon.bean.RechargeMethodBean
import com.ts.bj.libcommon.bean.RecommendDetail
import com.ts.bj.libcommon.bean.RegImData
import com.ts.bj.libcommon.bean.RequestHostBean
import com.ts.bj.libcommon.bean.SalaryRecordData
import com.ts.bj.libcommon.bean.SayHiBean
import com.ts.bj.libcommon.bean.SayHiData
import com.ts.bj.libcommon.bean.SayHiImLimitBean
import com.ts.bj.libcommon.bean.SayHiRandomBean
import com.ts.bj.libcommon.bean.SayHiStartBean
import com.ts.bj.libcommon.bean.SendSmsBean
import com.ts.bj.libcommon.bean.ServiceTitleBean
import com.ts.bj.libcommon.bean.SetBlackBean
import com.ts.bj.libcommon.bean.SetCommonBean
import com.ts.bj.libcommon.bean.SetSwitchBean
import com.ts.bj.libcommon.bean.StudyContentBean
import com.ts.bj.libcommon.bean.TngBean
import com.ts.bj.libcommon.bean.TrianIdBean
import com.ts.bj.libcommon.bean.UserInfoQueryBean
import com.ts.bj.libcommon.bean.UserInfoQueryResult
import com.ts.bj.libcommon.bean.UserRemarkBean
import com.ts.bj.libcommon.bean.VersionData
import com.ts.bj.libcommon.bean.VideoStateBean
import com.ts.bj.libcommon.bean.WalletBean
import com.ts.bj.libcommon.bean.WalletRecordData
import com.ts.bj.libcommon.bean.WithdrawBankData
import com.ts.bj.libcommon.bean.WithdrawBankInfoData
import com.ts.bj.libcommon.bean.WithdrawChannelData
import com.ts.bj.libcommon.bean.WithdrawRecordData
import com.ts.bj.libcommon.bean.WithdrawRegionData
import com.ts.bj.libcommon.bean.agora.StandardTipsBean
import com.ts.bj.libcommon.bean.appraise.VideoEndBean
import com.ts.bj.libcommon.bean.appraise.VideoEndConfBean
import com.ts.bj.libcommon.bean.appraise.VideoEndConfBeanV2
import com.ts.bj.libcommon.bean.authentication.AuthenCommitBean
import com.ts.bj.libcommon.bean.authentication.AuthenConfigBean
import com.ts.bj.libcommon.bean.authentication.InviteCodeBean
import com.ts.bj.libcommon.bean.authentication.MyVerificationBean
import com.ts.bj.libcommon.bean.authentication.SmsVerifyBean
import com.ts.bj.libcommon.bean.banner.BannerListBean
import com.ts.bj.libcommon.bean.banner.SplashListBean
import com.ts.bj.libcommon.bean.config.ConfigBean
import com.ts.bj.libcommon.bean.gift.GiftListBean
import com.ts.bj.libcommon.bean.greet.AutoSayHiData
import com.ts.bj.libcommon.bean.greet.AutoSayHiState
import com.ts.bj.libcommon.bean.greet.GreetListData
import com.ts.bj.libcommon.bean.invite.InviteMemberBean
import com.ts.bj.libcommon.bean.invite.InviteRankListBean
import com.ts.bj.libcommon.bean.invite.InviteRuleBean
import com.ts.bj.libcommon.bean.invite.InviteWithdrawBean
import com.ts.bj.libcommon.bean.login.GoogleConfigBean
import com.ts.bj.libcommon.bean.login.TagsData
import com.ts.bj.libcommon.bean.newprofile.AnswerBean
import com.ts.bj.libcommon.bean.newprofile.NewProfileCommentBean
import com.ts.bj.libcommon.bean.newprofile.NewProfileOneBean
import com.ts.bj.libcommon.bean.newprofile.NewProfileOneList
import com.ts.bj.libcommon.bean.recomm.RecommAnchorBean
import com.ts.bj.libcommon.bean.report.ReportListBean
import com.ts.bj.libcommon.bean.task.TaskAllData
import com.ts.bj.libcommon.bean.task.TaskTypeData
import com.ts.bj.libcommon.bean.task.TaskUserCenterBean
import com.ts.bj.libcommon.bean.user.AccountApplyBean
import com.ts.bj.libcommon.bean.user.AccountFreeCardBean
import com.ts.bj.libcommon.bean.user.AccountResultBean
import com.ts.bj.libcommon.bean.user.BlockBean
import com.ts.bj.libcommon.bean.user.CheckResultBean
import com.ts.bj.libcommon.bean.user.FriendsLevel
import com.ts.bj.libcommon.bean.user.MineSocialBean
import com.ts.bj.libcommon.bean.user.OzoUserChatBean

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Retrofit implements this interface through a proxy made by Retrofit.create and reads each
 * method's annotations separately. Several names are overloaded, so each overload is its own
 * endpoint binding even when two share a path, and Kotlin picks the overload by argument count and
 * types. A non-2xx status reaches the subscriber as an error in onError rather than as a bean.
 */
interface ApiService {
    /**
     * Multipart POST: the code part is written as a form-data part named code, and its content
     * type comes from the RequestBody the caller builds. The reply is parsed into AccountInfo, the
     * same type userLogin and the GET userInfo return.
     */
    @POST("/users/sso/token")
    @Headers("group: USER")
    @Multipart
    fun userSsoLogin(
        @Part("code") code: RequestBody,
    ): Observable<AccountInfo>

    /**
     * Form post with a single tng field; the parameter is a non-null String, so the field is
     * always present, and an empty string still sends tng= .
     */
    @FormUrlEncoded
    @POST("/common/tng/add")
    @Headers("group: COMMON")
    fun addTng(
        @Field("tng") tng: String,
    ): Observable<BaseData>

    /**
     * Reads from the same /common/tng path family as addTng and getTngBool, and shares TngBean
     * with getTngBool, so callers tell the two reads apart by the method called, not by the reply
     * type.
     */
    @GET("/common/tng")
    @Headers("group: COMMON")
    fun getCheckTng(): Observable<TngBean>

    /**
     * Plain GET with no parameters; the result is parsed into the same TngBean as getCheckTng.
     */
    @GET("/common/tng/bool")
    @Headers("group: COMMON")
    fun getTngBool(): Observable<TngBean>

    //get手机区号
    @FormUrlEncoded
    @POST("/common/phone_prefix")
    @Headers("group: COMMON")
    fun commonLocationPhoneAreaCode(
        @Field("lng") lng: String,
        @Field("lat") lat: String
    ): Observable<LocationPhoneCodeBean>

    //get手机区号
    @GET("/common/phone_area_code")
    @Headers("group: COMMON")
    fun commonPhoneAreaCode(): Observable<PhoneCodeBean>

    //手机登录验证码获取
    @GET("/common/sms/loginsend")
    @Headers("group: COMMON")
    fun getSmsLoginSend(
        @Query("mobile")
        mobile: String,
        @Query("mobile_prefix")
        mobile_prefix: String,
        @Query("event_type") event_type: Int = 1,
        @Query("method") method: String = "0"
    ): Observable<SendSmsBean>

    //手机登录验证
    @FormUrlEncoded
    @POST("/common/sms/loginverify")
    @Headers("group: COMMON")
    fun toSmsLoginVerify(
        @Field("code") code: String,
        @Field("mobile") mobile: String,
        @Field("mobile_prefix") mobile_prefix: String
    ): Observable<SmsVerifyBean>

    /**
     * Takes no query parameters; each subscription sends one fresh GET and emits one VersionData
     * or an error.
     */
    @GET("/common/v")
    @Headers("group: COMMON")
    fun versionCheck(): Observable<VersionData>

    /**
     * client is sent as one URL-encoded query value; an empty string still sends client= with no
     * value rather than dropping the key.
     */
    @GET("/common/config")
    @Headers("group: COMMON")
    fun getConfig(@Query("client") client: String): Observable<ConfigBean>

    /**
     * Parameterless GET returning GoogleConfigBean; network or parse failures arrive through the
     * Observable, not as exceptions at call time.
     */
    @GET("/common/google_audit/config")
    @Headers("group: COMMON")
    fun getGoogleAuditConfig(): Observable<GoogleConfigBean>

    /**
     * Reads under the COMMON group, while the calls that post social-account data further down
     * (userApplyAdd, userDealSocialAccount, userSocialAccountApply) send the USER group header.
     */
    @GET("/common/social/account")
    @Headers("group: COMMON")
    fun getSocialAccount(): Observable<MineSocialBean>

    /**
     * GET with no arguments returning AccountInfo; the name userInfo is overloaded by a POST to
     * /users/userinfo that takes a RequestBody, so the argument list alone decides which endpoint
     * is hit.
     */
    @GET("/users/info")
    @Headers("group: USER")
    fun userInfo(): Observable<AccountInfo>

    /**
     * type defaults to "1", so userDetail("42") sends /users/detail?uid=42&type=1; any other type
     * must be passed explicitly.
     */
    @GET("/users/detail")
    @Headers("group: USER")
    fun userDetail(
        @Query("uid")
        uid: String, @Query("type")
        type: String = "1"
    ): Observable<RecommendDetail>

    /**
     * uid defaults to the empty string, and Retrofit still appends a non-null empty value, so
     * accountWallet() requests /account/wallet?uid= rather than leaving the parameter out.
     */
    @GET("/account/wallet")
    @Headers("group: ACCOUNT")
    fun accountWallet(@Query("uid") uid:String=""): Observable<WalletBean>

    /**
     * page has no default but record_type and size do, so accountWalletRecord(3) sends
     * page=3&record_type=1&size=20. To change size alone, pass it by name.
     */
    @GET("/account/wallet/record")
    @Headers("group: ACCOUNT")
    fun accountWalletRecord(
        @Query("page") page: Int,
        @Query("record_type") recordType: Int = 1,
        @Query("size") size: Int = 20
    ): Observable<WalletRecordData>


    /**
     * Same path and first two query keys as accountAddOrder, but this method always sends
     * recharge_method as well, with "2" when the caller passes nothing.
     */
    @GET("/account/wallet/Order")
    @Headers("group: ACCOUNT")
    fun accountWalletOrder(
        @Query("recharge_id") recharge_id: String,
        @Query("scenario") scenario: String,
        @Query("recharge_method") recharge_method: String = "2"
    ): Observable<OrderData>
    /**
     * Hits the same /account/wallet/Order endpoint but never sends recharge_method, so the server
     * sees that key absent rather than set to "2" as in accountWalletOrder.
     */
    @GET("/account/wallet/Order")
    @Headers("group: ACCOUNT")
    fun accountAddOrder(
        @Query("recharge_id") recharge_id: String,
        @Query("scenario") scenario: String
    ): Observable<OrderData>

    /**
     * Posts five form fields describing a Google Play purchase to /g/gb; compared with
     * accountGoogleCheck it leaves out purchase_state, original_json, signature and
     * developer_payload.
     */
    @FormUrlEncoded
    @POST("/g/gb")
    @Headers("group: ACCOUNT")
    fun accountGoogleUpdate(
        @Field("google_order_id") google_order_id: String,
        @Field("order_nid") order_nid: String,
        @Field("purchase_token") purchase_token: String,
        @Field("package_name") package_name: String,
        @Field("sku") sku: String
    ): Observable<GoogleCheckData>

    /**
     * Sends the full purchase record as nine form fields, including the original JSON and
     * signature strings. Retrofit percent-encodes each value, so the braces and quotes in
     * original_json survive the form encoding. All fields are non-null Strings, so an empty
     * developer_payload is still sent as developer_payload= .
     */
    @FormUrlEncoded
    @POST("/g/gc")
    @Headers("group: ACCOUNT")
    fun accountGoogleCheck(
        @Field("google_order_id") google_order_id: String,
        @Field("order_nid") order_nid: String,
        @Field("purchase_token") purchase_token: String,
        @Field("package_name") package_name: String,
        @Field("sku") sku: String,
        @Field("purchase_state") purchase_state: String,
        @Field("original_json") original_json: String,
        @Field("signature") signature: String,
        @Field("developer_payload") developer_payload: String,
    ): Observable<GoogleCheckData>

    /**
     * Parameterless GET returning a JwtBean; each subscription issues one new request, so
     * resubscribing fetches again.
     */
    @GET("/users/jwt")
    @Headers("group: USER")
    fun refreshJwt(): Observable<JwtBean>

    /**
     * Single-user lookup by uid; getFriendsLevelValue below is the batch form with a uids
     * parameter and a different reply type, FriendsLevel.
     */
    @GET("/users/friends/level")
    @Headers("group: USER")
    fun friendLevel(@Query("uid") uid: String): Observable<FriendLevelBean>

    /**
     * uids is one String sent as a single query value; Retrofit URL-encodes it but does no
     * splitting or joining, so the caller builds the whole value.
     */
    @GET("/users/batch/friends/value")
    @Headers("group: USER")
    fun getFriendsLevelValue(@Query("uids") uids: String): Observable<FriendsLevel>

    /**
     * Same uid query shape as friendLevel, but under /users/anchor/ and parsed into WalletBean,
     * the type accountWallet also returns.
     */
    @GET("/users/anchor/friends/level")
    @Headers("group: USER")
    fun anchorFriendLevel(@Query("uid") uid: String): Observable<WalletBean>

    /**
     * Parameterless ACCOUNT read returning AgentAwardBean.
     */
    @GET("/account/agent/award")
    @Headers("group: ACCOUNT")
    fun getAgentAward(): Observable<AgentAwardBean>

    /**
     * Like getAgentAward but on the /salary/award path with its own reply type,
     * AgentSalaryAwardBean.
     */
    @GET("/account/agent/salary/award")
    @Headers("group: ACCOUNT")
    fun getAgentSalaryAward(): Observable<AgentSalaryAwardBean>

    /**
     * A GET with no parameters: it fetches a LogUploadBean and sends no log data itself.
     */
    @GET("/common/agoraLogUpload")
    @Headers("group: COMMON")
    fun getLogUpload(): Observable<LogUploadBean>

    // ////////////////////////////////////IM_START//////////////////////////////////////////////

    @GET("/im/reg")
    @Headers("group: IM")
    fun imReg(
        @Query("nick") nick: String,
        @Query("avatar") avatar: String
    ): Observable<RegImData>

    /**
     * Form post whose first argument fills from_uid and whose second fills to_uid, in that order.
     */
    @FormUrlEncoded
    @POST("/im/comment/button")
    @Headers("group: IM")
    fun commentButton(
        @Field("from_uid") name: String, @Field("to_uid") id: String
    ): Observable<BaseData>

    /**
     * Posts name and id as form fields; both are required non-null Strings and always sent.
     */
    @FormUrlEncoded
    @POST("/im/profile/update")
    @Headers("group: IM")
    fun pofileUpdate(
        @Field("name") name: String, @Field("id") id: String
    ): Observable<BaseData>

    /**
     * page defaults to 0, so sayHi(uid, scenario) posts page=0 along with the uid and scenario
     * fields.
     */
    @FormUrlEncoded
    @POST("/im/sayhi")
    @Headers("group: IM")
    fun sayHi(
        @Field("uid") uid: String,
        @Field("scenario") scenario: String,
        @Field("page") page: Int = 0
    ): Observable<SayHiData>

    /**
     * Shortest of three sendComment overloads on /im/comment: only from_uid, to_uid, msg_uid and
     * content are sent, so photo, audio and profile_id are missing from the body rather than
     * empty.
     */
    @FormUrlEncoded
    @POST("/im/comment")
    @Headers("group: IM")
    fun sendComment(
        @Field("from_uid") from_uid: String,
        @Field("to_uid") to_uid: String,
        @Field("msg_uid") msg_uid: String,
        @Field("content") content: String
    ): Observable<BaseData>

    /**
     * Adds photo and audio to the four base fields; passing empty strings sends photo= and audio=,
     * which differs on the wire from the shorter overload where those keys are absent.
     */
    @FormUrlEncoded
    @POST("/im/comment")
    @Headers("group: IM")
    fun sendComment(
        @Field("from_uid") from_uid: String,
        @Field("to_uid") to_uid: String,
        @Field("msg_uid") msg_uid: String,
        @Field("content") content: String,
        @Field("photo") photo: String,
        @Field("audio") audio: String
    ): Observable<BaseData>

    /**
     * Longest overload, which also sends profile_id. Kotlin binds a call to an overload by
     * argument count, so adding or removing a parameter on any overload can move existing calls to
     * another one.
     */
    @FormUrlEncoded
    @POST("/im/comment")
    @Headers("group: IM")
    fun sendComment(
        @Field("from_uid") from_uid: String,
        @Field("to_uid") to_uid: String,
        @Field("msg_uid") msg_uid: String,
        @Field("content") content: String,
        @Field("photo") photo: String,
        @Field("audio") audio: String,
        @Field("profile_id") profileId: String
    ): Observable<BaseData>

    /**
     * Deletes by id under /im/del/new/comment; delComment below sends the same single id field to
     * /im/comment/del.
     */
    @FormUrlEncoded
    @POST("/im/del/new/comment")
    @Headers("group: IM")
    fun delNewComment(
        @Field("id") id: String
    ): Observable<BaseData>

    /**
     * Posts a single uid form field and parses the reply as BaseData.
     */
    @FormUrlEncoded
    @POST("/im/del")
    @Headers("group: IM")
    fun delConversations(
        @Field("uid") uid: String
    ): Observable<BaseData>

    /**
     * Same single id field as delNewComment, sent to a different path.
     */
    @FormUrlEncoded
    @POST("/im/comment/del")
    @Headers("group: IM")
    fun delComment(
        @Field("id") id: String
    ): Observable<BaseData>

    /**
     * All four fields are required and always sent; Retrofit does not skip empty strings, so an
     * empty photo or audio is posted as photo= or audio= .
     */
    @FormUrlEncoded
    @POST("/im/comment/update")
    @Headers("group: IM")
    fun updateComment(
        @Field("id") id: String,
        @Field("content") content: String,
        @Field("photo") photo: String,
        @Field("audio") audio: String,
    ): Observable<BaseData>

    /**
     * Sends exactly the same request as updateTrainIdNewComment; the two differ only in how the
     * reply is parsed, BaseData here versus TrianIdBean there.
     */
    @FormUrlEncoded
    @POST("/im/new/comment")
    @Headers("group: IM")
    fun updateNewComment(
        @Field("profile_id") profile_id: String,
        @Field("method") method: String,
        @Field("content") content: String,
        @Field("audio") audio: String,
        @Field("photo") photo: String
    ): Observable<BaseData>

    /**
     * Same form fields and path as updateNewComment; use this one when the fields of TrianIdBean
     * in the reply are needed.
     */
    @FormUrlEncoded
    @POST("/im/new/comment")
    @Headers("group: IM")
    fun updateTrainIdNewComment(
        @Field("profile_id") profile_id: String,
        @Field("method") method: String,
        @Field("content") content: String,
        @Field("audio") audio: String,
        @Field("photo") photo: String
    ): Observable<TrianIdBean>

    /**
     * Posts to /im/new/comment2; unlike the two methods above, audio and photo default to empty
     * strings, so a text-only call still sends audio= and photo= .
     */
    @FormUrlEncoded
    @POST("/im/new/comment2")
    @Headers("group: IM")
    fun updateTrainId2NewComment(
        @Field("profile_id") profile_id: String,
        @Field("method") method: String,
        @Field("content") content: String,
        @Field("audio") audio:String="",
        @Field("photo") photo:String=""
    ): Observable<TrianIdBean>

    /**
     * Posts only profile_id, which is filled from the parameter id.
     */
    @FormUrlEncoded
    @POST("/im/new/profile/last/questions")
    @Headers("group: IM")
    fun getNewProfileLasttQuestions(
        @Field("profile_id") id: String,
    ): Observable<BaseData>

    /**
     * list is one pre-built string sent as a single form field next to profile_id; Retrofit does
     * not serialize collections here, so the caller formats it.
     */
    @FormUrlEncoded
    @POST("/im/new/profile/first/questions")
    @Headers("group: IM")
    fun getNewProfileFirstQuestions(
        @Field("profile_id") id: String,
        @Field("list") list: String
    ): Observable<BaseData>

    /**
     * Same five-field shape as upNewComment but on the comment2 update path, alongside
     * updateTrainId2NewComment.
     */
    @FormUrlEncoded
    @POST("/im/update/new/comment2")
    @Headers("group: IM")
    fun upNewComment2(
        @Field("id") id: String,
        @Field("method") method: String,
        @Field("content") content: String,
        @Field("audio") audio: String,
        @Field("photo") photo: String
    ): Observable<BaseData>

    /**
     * One-field overload of updateNewProfile: sends only profile_id and leaves name out of the
     * body entirely.
     */
    @FormUrlEncoded
    @POST("/im/update/new/profile")
    @Headers("group: IM")
    fun updateNewProfile(
        @Field("profile_id") profile_id: String
    ): Observable<BaseData>


    /**
     * Two-field overload on the same path that also sends name, so an absent name (the overload
     * above) and an empty one (this overload with "") reach the server as different requests.
     */
    @FormUrlEncoded
    @POST("/im/update/new/profile")
    @Headers("group: IM")
    fun updateNewProfile(
        @Field("profile_id") profile_id: String,
        @Field("name") name: String
    ): Observable<BaseData>

    /**
     * Updates by id on /im/update/new/comment; upNewComment2 sends the same fields to the comment2
     * path.
     */
    @FormUrlEncoded
    @POST("/im/update/new/comment")
    @Headers("group: IM")
    fun upNewComment(
        @Field("id") id: String,
        @Field("method") method: String,
        @Field("content") content: String,
        @Field("audio") audio: String,
        @Field("photo") photo: String
    ): Observable<BaseData>

    //IM基础接口列表
    @GET("/im/list")
    @Headers("group: IM")
    fun getImList(): Observable<ConverListBean>


    /**
     * Same /im/list path as getImList but a POST: the whole list goes as one form field string,
     * while the GET reads ConverListBean back.
     */
    @FormUrlEncoded
    @POST("/im/list")
    @Headers("group: IM")
    fun sendIMList(@Field("list") list: String): Observable<BaseData>

    /**
     * Posts the list string to /im/reply/s and parses SetCommonBean; getReplyBean reads
     * /im/reply/l into QuickReplyBean.
     */
    @FormUrlEncoded
    @POST("/im/reply/s")
    @Headers("group: IM")
    fun setReply(@Field("list") list: String): Observable<SetCommonBean>

    /**
     * Five required form fields; male_uid and female_uid are both sent on every call, even when
     * one of them is an empty string.
     */
    @FormUrlEncoded
    @POST("/im/profile")
    @Headers("group: IM")
    fun sendImProfile(
        @Field("male_uid") male_uid: String,
        @Field("female_uid") female_uid: String,
        @Field("start_msg") start_msg: String,
        @Field("end_msg") end_msg: String,
        @Field("name") name: String
    ): Observable<BaseData>

    /**
     * uid, content and type are all Strings, so any numeric type value must be turned into text
     * before the call.
     */
    @FormUrlEncoded
    @POST("/im/scmsg")
    @Headers("group: IM")
    fun sendImCommon(
        @Field("uid") uid: String,
        @Field("content") content: String,
        @Field("type") type: String
    ): Observable<BaseData>

    /**
     * Parameterless GET returning NewProfileOneList.
     */
    @GET("/im/new/profile/list")
    @Headers("group: IM")
    fun getNewProfileList(): Observable<NewProfileOneList>

    /**
     * Sends no profile_id query at all; the overload below adds it.
     */
    @GET("/im/new/profile/one")
    @Headers("group: IM")
    fun getNewProfileOne(): Observable<NewProfileOneBean>

    /**
     * Overload that appends profile_id; an empty id still sends profile_id= rather than behaving
     * like the parameterless form.
     */
    @GET("/im/new/profile/one")
    @Headers("group: IM")
    fun getNewProfileOne(@Query("profile_id") id: String): Observable<NewProfileOneBean>


    /**
     * Reads /im/new/profile2/one into the same NewProfileOneBean type as getNewProfileOne.
     */
    @GET("/im/new/profile2/one")
    @Headers("group: IM")
    fun getNewProfile2One(): Observable<NewProfileOneBean>

    /**
     * Reads comments for one profile_id into NewProfileCommentBean.
     */
    @GET("/im/new/comment")
    @Headers("group: IM")
    fun getNewComment(@Query("profile_id") id: String): Observable<NewProfileCommentBean>

    /**
     * Reads questions for one profile_id; getNewProfileFirstQuestions and
     * getNewProfileLasttQuestions write to sibling paths and are POSTs despite their names.
     */
    @GET("/im/new/profile/questions")
    @Headers("group: IM")
    fun getNewProfileQuestions(@Query("profile_id") id: String): Observable<AnswerBean>

    /**
     * POST with no parameters and no form annotation, so Retrofit sends an empty request body.
     */
    @POST("/im/new/profile/del")
    @Headers("group: IM")
    fun delNewProfile(): Observable<BaseData>

    /**
     * Both id and female_uid are required query values, sent in that order.
     */
    @GET("/im/profile/one")
    @Headers("group: IM")
    fun getProfileOne(
        @Query("id") id: String,
        @Query("female_uid") female_uid: String,
    ): Observable<OzoUserChatBean>

    /**
     * GET of /im/profile/list into StudyContentBean; sendImProfile posts to /im/profile.
     */
    @GET("/im/profile/list")
    @Headers("group: IM")
    fun getStudyContent(): Observable<StudyContentBean>

    /**
     * Reads quick replies from /im/reply/l; setReply writes to /im/reply/s.
     */
    @GET("/im/reply/l")
    @Headers("group: IM")
    fun getReplyBean(): Observable<QuickReplyBean>

    /**
     * group_ids is one query string; Retrofit URL-encodes any separators inside it.
     */
    @GET("/im/groups/info")
    @Headers("group: IM")
    fun groupsInfo(@Query("group_ids") id: String): Observable<GroupInfoBean>

    /**
     * Reads a single group by group_id and returns GroupUserInfoBean.
     */
    @GET("/im/group/info")
    @Headers("group: IM")
    fun groupsUserInfo(@Query("group_id") id: String): Observable<GroupUserInfoBean>

    /**
     * group_id is always sent first, then each map entry as its own form field, so
     * groupUpdate("7", hashMapOf("name" to "a")) sends group_id=7&name=a. Retrofit throws if a map
     * key or value is null, and a map key of group_id sends that name twice.
     */
    @FormUrlEncoded
    @POST("/im/group/update")
    @Headers("group: IM")
    fun groupUpdate(@Field("group_id") id: String, @FieldMap map: HashMap<String, String>): Observable<BaseData>

    /**
     * uids is sent as one form field; the reply is GroupAddUserInfoBean rather than BaseData.
     */
    @FormUrlEncoded
    @POST("/im/group/add/user")
    @Headers("group: IM")
    fun groupAddUser(
        @Field("group_id") id: String,
        @Field("uids") uids: String,
    ): Observable<GroupAddUserInfoBean>

    /**
     * Removes one uid per call; this interface has no batch removal.
     */
    @FormUrlEncoded
    @POST("/im/group/remove/user")
    @Headers("group: IM")
    fun groupRemoveUser(
        @Field("group_id") id: String,
        @Field("uid") uid: String,
    ): Observable<BaseData>

    /**
     * Posts method and uid to /im/group/sayhi and parses SayHiBean.
     */
    @FormUrlEncoded
    @POST("/im/group/sayhi")
    @Headers("group: IM")
    fun sayHiGroup(
        @Field("method") method: String,
        @Field("uid") uid: String,
    ): Observable<SayHiBean>

    /**
     * POST with no parameters, so the body is empty; autoSayHiState reads /im/auto/sayhi/state.
     */
    @Headers("group: IM")
    @POST("/im/auto/sayhi")
    fun sayHiAuto(): Observable<AutoSayHiData>

    /**
     * Parameterless GET returning AutoSayHiState.
     */
    @GET("/im/auto/sayhi/state")
    @Headers("group: IM")
    fun autoSayHiState(): Observable<AutoSayHiState>

    /**
     * Parameterless POST with an empty body, parsed into BaseData.
     */
    @Headers("group: IM")
    @POST("/im/create/group")
    fun createGroup(): Observable<BaseData>


    // ////////////////////////////////////IM_END////////////////////////////////////////////////







    // ----------------------------------------ACCOUNT-------------------START-----------------------------------------//
    @FormUrlEncoded
    @POST("/account/consume")
    @Headers("group: ACCOUNT")
    fun consume(
        @Field("consume_type")
        consume_type: String,
        @Field("id")
        id: String,
        @Field("earn_uid")
        earn_uid: String,
        @Field("times")
        times: String,
        @Field("scenario")
        scenario: String
    ): Observable<BaseData>

    /**
     * Posts id, consume_type and to_uid to /account/reply; related reports go to messageReply
     * under COMMON and taskReply under TASK.
     */
    @FormUrlEncoded
    @POST("/account/reply")
    @Headers("group: ACCOUNT")
    fun imReply(
        @Field("id")
        id: String,
        @Field("consume_type")
        consume_type: String,
        @Field("to_uid")
        to_uid: String
    ): Observable<BaseData>
    // ----------------------------------------ACCOUNT-------------------END-------------------------------------------//


    // ----------------------------------------HOME------------------------START----------------------------------------//
    //推荐
    @GET("/list/l")
    @Headers("group: HOME")
    fun homeRecommend(@Query("page") page: Int): Observable<HomeRecommendData>

    //新人
    @GET("/list/r/v2")
    @Headers("group: HOME")
    fun homeNew(@Query("page") page: Int): Observable<HomeRecommendData>

    //附近
    @GET("/list/n")
    @Headers("group: HOME")
    fun homeNearby(@Query("page") page: Int): Observable<HomeRecommendData>

    /**
     * Form post with uid and follow_type; it sits among the HOME calls but sends the USER group
     * header, and only the header value, not its place in the file, goes on the request.
     */
    @FormUrlEncoded
    @POST("/users/follow")
    @Headers("group: USER")
    fun follow(
        @Field("uid")
        uid: String,
        @Field("follow_type")
        follow_type: String
    ): Observable<BaseData>

    //可能感兴趣的人
    @GET("/list/interested/user")
    @Headers("group: HOME")
    fun homeInterestUsers(): Observable<HomeInterestData>

    /**
     * lat and lon are Doubles, sent through their text form, so 14.5 becomes lat=14.5.
     */
    @GET("/set/nes")
    @Headers("group: HOME")
    fun setNes(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double
    ): Observable<BaseData>

    /**
     * Parameterless GET returning SayHiRandomBean.
     */
    @GET("/list/random")
    @Headers("group: HOME")
    fun getListRandom(): Observable<SayHiRandomBean>

    /**
     * Parameterless GET returning SayHiStartBean.
     */
    @GET("/list/start")
    @Headers("group: HOME")
    fun getListStart(): Observable<SayHiStartBean>


    /**
     * Reads /list/interest, which is a different path from /list/interested/user used by
     * homeInterestUsers.
     */
    @GET("/list/interest")
    @Headers("group: HOME")
    fun getRecommList(): Observable<RecommAnchorBean>


    //自动匹配用户
    @GET("/list/lightning_matching/action")
    @Headers("group: HOME")
    fun matchingAction(@Query("action") action: String): Observable<MatchingDataBean>

    //自动匹配回复配置
    @GET("/list/lightning_matching/conf")
    @Headers("group: HOME")
    fun getMatchingConf(): Observable<MatchingConfData>

    //匹配回复配置
    @GET("/list/mystic_matching")
    @Headers("group: HOME")
    fun matchingReply(): Observable<MatchReplyBean>

    /**
     * action is a required query string, as in matchingAction.
     */
    @GET("/list/mystic_matching/timeout")
    @Headers("group: HOME")
    fun matchingReplyTimeout(
        @Query("action")
        action: String
    ): Observable<MatchingTimeoutBean>

    // ----------------------------------------HOME------------------------END-----------------------------------------//


    // ----------------------------------------ACCOUNT-ANCHOR--START-------------------------------------------------//
    //主播钱包
    @GET("/account/anchorWallet")
    @Headers("group: ACCOUNT")
    fun accountAnchorWallet(): Observable<AnchorWalletData>

    //收益首页
    @GET("/account/income")
    @Headers("group: ACCOUNT")
    fun accountIncome(): Observable<IncomeHomeData>

    //收益明细
    @GET("/account/incomeRecord")
    @Headers("group: ACCOUNT")
    fun accountIncomeRecord(
        @Query("date") date: String,
        @Query("end_date") end_date: String = "0",
        @Query("page") page: Int,
        @Query("record_type") record_type: String,
        @Query("size") size: Int = 30
    ): Observable<EarningRecordData>

    //工资
    @GET("/account/salaryRecord")
    @Headers("group: ACCOUNT")
    fun accountSalaryRecord(
        @Query("date") date: String,
        @Query("page") page: Int,
        @Query("size") size: Int = 30
    ): Observable<SalaryRecordData>

    //日报
    @GET("/account/anchorDailyReport")
    @Headers("group: ACCOUNT")
    fun accountDailyReport(
        @Query("date") date: String,
    ): Observable<DailyReportData>

    //日报
    @GET("/account/anchorDailyReports")
    @Headers("group: ACCOUNT")
    fun accountDailyReports(
        @Query("start_date") start: String,
        @Query("end_date") end: String,
    ): Observable<DailyReportData>

    //提现区域
    @GET("/account/withdrawRegion")
    @Headers("group: ACCOUNT")
    fun accountWithdrawRegion(): Observable<WithdrawRegionData>

    /**
     * sn defaults to the empty string, so accountWithdrawBank() sends sn= with no value.
     */
    @GET("/account/withdrawBank")
    @Headers("group: ACCOUNT")
    fun accountWithdrawBank(@Query("sn") sn: String = ""): Observable<WithdrawBankData>

    /**
     * Same empty-sn default as accountWithdrawBank; returns WithdrawChannelData.
     */
    @GET("/account/withdrawChannel")
    @Headers("group: ACCOUNT")
    fun accountWithdrawChannel(@Query("sn") sn: String = ""): Observable<WithdrawChannelData>

    //提现
    @FormUrlEncoded
    @POST("/account/anchor/withdraw")
    @Headers("group: ACCOUNT")
    fun accountWithdraw(
        @Field("dollar") dollar: Int,
        @Field("channel_id") channel_id: String,
        @Field("sn") sn: String
    ): Observable<BaseData>

    //银行信息
    @FormUrlEncoded
    @POST("/account/anchor/profile/add")
    @Headers("group: ACCOUNT")
    fun accountWithdrawInfo(
        @Field("first_name") first_name: String,
        @Field("middle_name") middle_name: String,
        @Field("last_name") last_name: String,
        @Field("bank_code") bank_code: String,
        @Field("account_no") account_no: String,
        @Field("address") address: String,
        @Field("email") email: String,
        @Field("payment_type") payment_type: String,
        @Field("sn") sn: String,
        @Field("phone") phone: String,
        @Field("account_type") account_type: String = "",
        @Field("bank_branch") bank_branch: String = "",
        @Field("check_digit") check_digit: String = "",
        @Field("document_id") document_id: String = "",
    ): Observable<BaseData>

    //银行信息回显
    @GET("/account/anchor/anchorProfile")
    @Headers("group: ACCOUNT")
    fun accountWithdrawInfoGet(
        @Query("sn") sn: String,
        @Query("payment_type") payment_type: String
    ): Observable<WithdrawBankInfoData>


    /**
     * date and page are required and size defaults to 30, so accountWithdrawRecord(d, 1) sends
     * page=1&size=30.
     */
    @GET("/account/anchor/withdrawRecord")
    @Headers("group: ACCOUNT")
    fun accountWithdrawRecord(
        @Query("date") date: String,
        @Query("page") page: Int,
        @Query("size") size: Int = 30
    ): Observable<WithdrawRecordData>


    /**
     * Parameterless ACCOUNT read returning AccountFreeCardBean.
     */
    @GET("/account/free/card")
    @Headers("group: ACCOUNT")
    fun getFreeCard(): Observable<AccountFreeCardBean>
    // ----------------------------------------ACCOUNT-ANCHOR--END-------------------------------------------------//

    @GET("/common/flow/click")
    @Headers("group: COMMON")
    fun getFlowClick(@Query("anchor_uid") anchor_uid: String): Observable<FlowClickBean>

    /**
     * Parameterless GET of report configuration into ReportListBean; toReport posts to
     * /common/report.
     */
    @GET("/common/reportConf")
    @Headers("group: COMMON")
    fun getReportList(): Observable<ReportListBean>

    /**
     * day is an Int sent as decimal text, so 7 becomes day=7.
     */
    @FormUrlEncoded
    @POST("/common/flow/open")
    @Headers("group: COMMON")
    fun openFlow(
        @Field("anchor_uid") anchor_uid: String,
        @Field("day") day: Int
    ): Observable<BaseData>

    /**
     * ban_type is a required query string, filled from banType.
     */
    @GET("/common/banUser")
    @Headers("group: COMMON")
    fun getBanUser(@Query("ban_type") banType: String): Observable<BanUserBean>

    /**
     * Parameterless GET returning SayHiImLimitBean.
     */
    @GET("/common/sayhi_im_limit")
    @Headers("group: COMMON")
    fun getSayHiImLimit(): Observable<SayHiImLimitBean>

    /**
     * Four required form fields; reportType, violationId and sceneId are Strings, so numeric ids
     * must be turned into text first.
     */
    @FormUrlEncoded
    @POST("/common/report")
    @Headers("group: COMMON")
    fun toReport(
        @Field("uid") uid: String, @Field("report_type") reportType: String,
        @Field("violation_id") violationId: String, @Field("scene_id") sceneId: String
    ): Observable<BaseData>

    /**
     * The event_type field is filled from the parameter method and defaults to the empty string,
     * so toSmsVerify(code) still sends event_type= .
     */
    @FormUrlEncoded
    @POST("/common/sms/verify")
    @Headers("group: COMMON")
    fun toSmsVerify(
        @Field("code") code: String,
        @Field("event_type") method: String = ""
    ): Observable<SmsVerifyBean>

    /**
     * Three required fields; toCommentV2 sends the same three plus star, tags and target_uid to a
     * v2 path.
     */
    @FormUrlEncoded
    @POST("/common/comment")
    @Headers("group: COMMON")
    fun toComment(
        @Field("comment_id") commentId: String, @Field("content") content: String,
        @Field("video_id") videoId: String
    ): Observable<BaseData>

    /**
     * star and tags are Strings, so any rating or tag list is encoded into text by the caller
     * before the call.
     */
    @FormUrlEncoded
    @POST("/common/v2/comment")
    @Headers("group: COMMON")
    fun toCommentV2(
        @Field("comment_id") commentId: String?, @Field("content") content: String?,
        @Field("video_id") videoId: String,
        @Field("star") star: String?, @Field("tags") tags: String?,
        @Field("target_uid") target_uid: String
    ): Observable<BaseData>

    /**
     * Reads VideoEndConfBean; getCommentConfV2 is the v2 path with its own type, in the same way
     * toComment and toCommentV2 differ.
     */
    @GET("/common/comment/conf")
    @Headers("group: COMMON")
    fun getCommentConf(): Observable<VideoEndConfBean>

    /**
     * v2 configuration read, parsed into VideoEndConfBeanV2.
     */
    @GET("/common/v2/comment/conf")
    @Headers("group: COMMON")
    fun getCommentConfV2(): Observable<VideoEndConfBeanV2>



    // ----------------------------------------USER--START-------------------------------------------------//

    @POST("/users/login")
    @Headers("group: USER")
    fun userLogin(
        @Body body: RequestBody,
    ): Observable<AccountInfo>

    @FormUrlEncoded
    @POST("/common/payment/wallet/add")
    @Headers("group: COMMON")
    fun addWalletBean(@FieldMap map: Map<String, String>): Observable<BaseData>

    /**
     * Posts a single account form field.
     */
    @FormUrlEncoded
    @POST("/common/bind/account")
    @Headers("group: COMMON")
    fun bindAccount(@Field("account") account: String): Observable<BaseData>

    /**
     * Reads PayWalletBean from the COMMON group, while accountWallet reads WalletBean from
     * ACCOUNT.
     */
    @GET("/common/payment/wallet")
    @Headers("group: COMMON")
    fun getWalletBean(): Observable<PayWalletBean>

    /**
     * Three required query values, id, channel_name and duration, filled in that order from the
     * three parameters.
     */
    @GET("/account/videoEnd")
    @Headers("group: ACCOUNT")
    fun getVideoEnd(
        @Query("id")
        id: String,
        @Query("channel_name")
        channelName: String,
        @Query("duration")
        uid: String
    ): Observable<VideoEndBean>

    /**
     * method is the only query value sent; the reply is SplashListBean from /common/loading.
     */
    @GET("/common/loading")
    @Headers("group: COMMON")
    fun getSplashBannerList(
        @Query("method")
        method: String
    ): Observable<SplashListBean>

    /**
     * Same method query as getSplashBannerList, read from /common/banner into BannerListBean.
     */
    @GET("/common/banner")
    @Headers("group: COMMON")
    fun getBannerList(
        @Query("method")
        method: String
    ): Observable<BannerListBean>

    /**
     * to_uid is filled from the parameter uid.
     */
    @GET("/users/get/remark")
    @Headers("group: USER")
    fun getRemark(@Query("to_uid") uid: String): Observable<UserRemarkBean>

    /**
     * All four fields (to_uid, remark, memo, method) are required and always sent, even when
     * empty.
     */
    @FormUrlEncoded
    @POST("/users/set/remark")
    @Headers("group: USER")
    fun setRemark(
        @Field("to_uid")
        uid: String, @Field("remark")
        remark: String, @Field("memo")
        memo: String, @Field("method")
        method: String
    ): Observable<BaseData>

    /**
     * Form post under the AGORA group; group_id is filled from id and the reply is
     * GroupStartAudioBean.
     */
    @FormUrlEncoded
    @POST("/agora/group/audio/start")
    @Headers("group: AGORA")
    fun groupAudioStart(
        @Field("group_id") id: String
    ): Observable<GroupStartAudioBean>

    // ----------------------------------------USER--END-------------------------------------------------//


    // ----------------------------------------COMMON--START-------------------------------------------------//

    @FormUrlEncoded
    @POST("/common/review")
    @Headers("group: COMMON")
    fun imReview(
        @Field("text")
        text: String, @Field("to_uid")
        to_uid: String, @Field("type") type: String = "1"
    ): Observable<ImReviewData>

    /**
     * channel_name defaults to the empty string, so getVideoState(id) sends channel_name= with no
     * value.
     */
    @GET("/agora/video/state")
    @Headers("group: AGORA")
    fun getVideoState(
        @Query("id")
        id: String, @Query("channel_name")
        channelName: String = ""
    ): Observable<VideoStateBean>

    /**
     * Shares /common/face/setting with uploadFaceSetting: the GET reads FaceBeautyBean and the
     * POST writes.
     */
    @GET("/common/face/setting")
    @Headers("group: COMMON")
    fun getFaceSetting(): Observable<FaceBeautyBean>

    /**
     * The whole setting goes as one text form field, so the caller turns it into a string first.
     */
    @FormUrlEncoded
    @POST("/common/face/setting")
    @Headers("group: COMMON")
    fun uploadFaceSetting(
        @Field("text")
        text: String
    ): Observable<BaseData>

    //推送上传token
    @FormUrlEncoded
    @POST("/common/fcm_token")
    @Headers("group: COMMON")
    fun uploadFcmToken(@Field("token") token: String): Observable<BaseData>
    /**
     * Posts only a token; toLivePersonNewCheck sends token and result to the v2 path and returns
     * CheckResultBean.
     */
    @FormUrlEncoded
    @POST("/common/dun/liveperson/recheck")
    @Headers("group: COMMON")
    fun toLivePersonCheck(@Field("token") token: String): Observable<BaseData>

    /**
     * Two required fields, token and result, both always sent.
     */
    @FormUrlEncoded
    @POST("/common/dun/liveperson/recheck/v2")
    @Headers("group: COMMON")
    fun toLivePersonNewCheck(
        @Field("token") token: String,
        @Field("result") result: String
    ): Observable<CheckResultBean>

    /**
     * Parameterless COMMON read returning GiftListBean.
     */
    @GET("/common/giftConf")
    @Headers("group: COMMON")
    fun getGiftList(): Observable<GiftListBean>

    //消息回复上报
    @FormUrlEncoded
    @POST("/common/reply")
    @Headers("group: COMMON")
    fun messageReply(
        @Field("to_uid") to_uid: String,
        @Field("reply_type") reply_type: String,
        @Field("scenario") scenario: String,
        @Field("greet_type") greet_type: String,
        @Field("unique_nid") unique_nid: String
    ): Observable<BaseData>

    //签到激活
    @GET("/common/sign/in")
    @Headers("group: COMMON")
    fun commonSignIn(): Observable<BaseData>

    //任务中心激活
    @GET("/task/center/text")
    @Headers("group: TASK")
    fun getTaskCenter(): Observable<TaskUserCenterBean>

    /**
     * One of only two methods without a group header. The leading slash makes Retrofit resolve the
     * file path from the host root, dropping any path in the base URL.
     */
    @GET("/domain/domain.json")
    fun getSetUrl(
    ): Observable<RequestHostBean>

    /**
     * Like getSetUrl: no group header and a leading-slash file path, parsed into ServiceTitleBean.
     */
    @GET("/file/ozo.json")
    fun getServiceUrl(
    ): Observable<ServiceTitleBean>

    /**
     * The header annotation comes before GET here, but annotation order has no effect on the
     * request Retrofit builds.
     */
    @Headers("group: COMMON")
    @GET("/common/settings/switch")
    fun getSettingSwitch(): Observable<SetSwitchBean>

    /**
     * distance is an Int sent as decimal text.
     */
    @FormUrlEncoded
    @POST("/common/settings/switch/distance")
    @Headers("group: COMMON")
    fun switchDistance(
        @Field("distance") distance: Int
    ): Observable<BaseData>

    /**
     * GET on the same path that autherVerification POSTs a RequestBody to.
     */
    @GET("/users/settings/verification")
    @Headers("group: USER")
    fun getMyVerification(): Observable<MyVerificationBean>

    /**
     * Form field platform is filled from the parameter method and platform_account from account.
     */
    @FormUrlEncoded
    @POST("/users/platform/add")
    @Headers("group: USER")
    fun userApplyAdd(
        @Field("platform") method: String,
        @Field("platform_account") account: String
    ): Observable<BaseData>

    /**
     * Three required fields; to_uid is filled from touid.
     */
    @FormUrlEncoded
    @POST("/users/deal/social/account")
    @Headers("group: USER")
    fun userDealSocialAccount(
        @Field("to_uid") touid: String,
        @Field("method") method: String,
        @Field("type") type: String
    ): Observable<AccountResultBean>

    /**
     * to_uid is filled from the parameter uid; the reply is AccountApplyBean.
     */
    @FormUrlEncoded
    @POST("/users/social/account/apply")
    @Headers("group: USER")
    fun userSocialAccountApply(
        @Field("method") method: String,
        @Field("to_uid") uid: String
    ): Observable<AccountApplyBean>

    /**
     * Both page and size are required here, unlike the record calls above that default size.
     */
    @GET("/users/settings/black_list")
    @Headers("group: USER")
    fun getBlock(
        @Query("page")
        page: Int,
        @Query("size")
        size: Int
    ): Observable<BlockBean>

    /**
     * Single black_uid query, returning SetBlackBean.
     */
    @GET("/users/settings/black_user")
    @Headers("group: USER")
    fun getSetBlackBean(
        @Query("black_uid")
        uid: String
    ): Observable<SetBlackBean>

    /**
     * Form post to the same /users/settings/black_list path that getBlock reads; action is a
     * required string.
     */
    @FormUrlEncoded
    @POST("/users/settings/black_list")
    @Headers("group: USER")
    fun setBlock(
        @Field("black_uid")
        uid: String, @Field("action")
        action: String
    ): Observable<BaseData>

    @POST("/users/settings/step_verification")
    @Headers("group: USER")
    fun userVerificationStepUpdate(@Body body: RequestBody): Observable<BaseData>

    /**
     * Same raw-body contract as userVerificationStepUpdate; autherVerificationUpdate posts to the
     * /update path below it.
     */
    @POST("/users/settings/verification")
    @Headers("group: USER")
    fun autherVerification(@Body body: RequestBody): Observable<BaseData>

    /**
     * Raw RequestBody post to /users/settings/verification/update.
     */
    @POST("/users/settings/verification/update")
    @Headers("group: USER")
    fun autherVerificationUpdate(@Body body: RequestBody): Observable<BaseData>

    /**
     * POST overload of userInfo to a different path, /users/userinfo, that returns BaseData
     * instead of AccountInfo.
     */
    @POST("/users/userinfo")
    @Headers("group: USER")
    fun userInfo(@Body body: RequestBody): Observable<BaseData>

    /**
     * Raw RequestBody post returning BaseData.
     */
    @POST("/users/profile")
    @Headers("group: USER")
    fun userProfile(@Body body: RequestBody): Observable<BaseData>

    /**
     * Parameterless GET returning AuthenConfigBean.
     */
    @GET("/users/settings/anchor_config")
    @Headers("group: USER")
    fun getAnchorConfig(): Observable<AuthenConfigBean>

    /**
     * Reads the list path under /users/settings/step_verification, the path
     * userVerificationStepUpdate posts to.
     */
    @GET("/users/settings/step_verification/list")
    @Headers("group: USER")
    fun getStepVerificationList(): Observable<AuthenCommitBean>

    /**
     * invite_code is filled from code and URL-encoded, so spaces or symbols in the value are
     * escaped.
     */
    @GET("/users/settings/invite_code/verify")
    @Headers("group: USER")
    fun getUserInviteCode(
        @Query("invite_code")
        code: String
    ): Observable<InviteCodeBean>

    /**
     * Parameterless ACCOUNT read returning AnchorDataBean.
     */
    @GET("/account/anchor/data")
    @Headers("group: ACCOUNT")
    fun getAnchorData(): Observable<AnchorDataBean>

    @POST("/users/userinfo/custom")
    @Headers("group: USER")
    fun userInfoWithUid(@Body body: UserInfoQueryBean): Observable<UserInfoQueryResult>


    //签约ID  输入邀请码接口
    @GET("/anchor/invite_code")
    @Headers("group: USER")
    fun getAnchorCode(): Observable<InviteRuleBean>

    /**
     * Parameterless USER read under /anchor/ returning OfficialListBean.
     */
    @GET("/anchor/official_list")
    @Headers("group: USER")
    fun getAnchorOfficialList(): Observable<OfficialListBean>

    //用戶邀請成員接口
    @GET("/anchor/invite_member")
    @Headers("group: USER")
    fun getInviteMember(
        @Query("page")
        page: Int
    ): Observable<InviteMemberBean>

    //榜单  接口
    @GET("/anchor/inv_reward_rank")
    @Headers("group: USER")
    fun getInviteRank(): Observable<InviteRankListBean>

    //邀请奖励流水  接口
    @GET("/anchor/inv_reward_statement")
    @Headers("group: USER")
    fun getInviteReward(
        @Query("page")
        page: Int
    ): Observable<InviteWithdrawBean>

    /**
     * event_type defaults to 2 here, while getSmsLoginSend defaults it to 1, so the two send
     * different values when the caller passes none; no mobile_prefix is sent.
     */
    @GET("/common/sms/send")
    @Headers("group: COMMON")
    fun getSmsSend(
        @Query("mobile")
        mobile: String, @Query("event_type")
        event_type: Int = 2
    ): Observable<BaseData>

    // 金流点击渠道
    @GET("/common/recharge/method")
    @Headers("group: COMMON")
    fun getRechargeMethod(
        @Query("recharge_id")
        recharge_id: String
    ): Observable<RechargeMethodBean>

    /**
     * Parameterless USER read returning TagsData.
     */
    @GET("/users/tags")
    @Headers("group: USER")
    fun getTags(): Observable<TagsData>

    /**
     * Parameterless COMMON read returning StandardTipsBean.
     */
    @GET("/common/standardTips")
    @Headers("group: COMMON")
    fun getStandardTips(): Observable<StandardTipsBean>

    // ----------------------------------------COMMON--END-------------------------------------------------//

    @GET("/task/all")
    @Headers("group: TASK")
    fun taskAll(@Query("type") type: String = ""): Observable<TaskAllData>

    /**
     * One-field overload of taskReceive; the two-field one below also sends step, and the argument
     * count decides which one binds.
     */
    @FormUrlEncoded
    @POST("/task/receive")
    @Headers("group: TASK")
    fun taskReceive(@Field("task_id") task_id: String): Observable<BaseData>

    /**
     * appCode is a required query whose key keeps its camel-case spelling, unlike the snake_case
     * keys used elsewhere.
     */
    @GET("/task/type/list")
    @Headers("group: TASK")
    fun taskTypeList(
        @Query("appCode")
        appCode: String
    ): Observable<TaskTypeData>

    /**
     * Adds step to task_id; in the overload above step is absent rather than empty.
     */
    @FormUrlEncoded
    @POST("/task/receive")
    @Headers("group: TASK")
    fun taskReceive(
        @Field("task_id") task_id: String,
        @Field("step") step: String
    ): Observable<BaseData>

    /**
     * consume_type and msg_id are required strings sent alongside uid and sender.
     */
    @FormUrlEncoded
    @POST("/task/reply")
    @Headers("group: TASK")
    fun taskReply(
        @Field("uid") uid: String,//消息接收人
        @Field("sender") sender: String,//消息发送人
        @Field("consume_type") consume_type: String,
        @Field("msg_id") msg_id: String
    ): Observable<BaseData>

    /**
     * Posts only the sender field.
     */
    @FormUrlEncoded
    @POST("/task/flow_pool")
    @Headers("group: TASK")
    fun taskFlowPool(
        @Field("sender") sender: String
    ): Observable<BaseData>

    /**
     * Reads greeting words into GreetListData; add, default and delete use sibling paths below.
     */
    @GET("/common/sayhiWords/list")
    @Headers("group: COMMON")
    fun sayHiList(): Observable<GreetListData>

    /**
     * duration is a String, so any numeric length is converted by the caller; all three fields are
     * always sent.
     */
    @FormUrlEncoded
    @POST("/common/sayhiWords/add")
    @Headers("group: COMMON")
    fun sayHiAdd(
        @Field("method") method: String,
        @Field("duration") duration: String,
        @Field("text") text: String
    ): Observable<BaseData>

    /**
     * Marks one entry by id; same single-field shape as sayHiDelete.
     */
    @FormUrlEncoded
    @POST("/common/sayhiWords/default")
    @Headers("group: COMMON")
    fun sayHiDefault(
        @Field("id") id: String,
    ): Observable<BaseData>

    /**
     * Single id field; the reply is only BaseData, so call sayHiList again to see the resulting
     * list.
     */
    @FormUrlEncoded
    @POST("/common/sayhiWords/del")
    @Headers("group: COMMON")
    fun sayHiDelete(
        @Field("id") id: String,
    ): Observable<BaseData>
}
