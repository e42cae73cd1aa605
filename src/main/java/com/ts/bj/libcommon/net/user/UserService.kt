/*
 * Declares the Retrofit endpoints for the user center, avatar uploads and user notices. Each
 * endpoint returns an RxJava Observable of the parsed response body. Every call carries a "group"
 * header of USER or COMMON.
 */
package com.ts.bj.libcommon.net.user

import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.noticeMsg.NoticeMsgListBean
import com.ts.bj.libcommon.bean.user.UserCenterBean
import com.ts.bj.libcommon.bean.user.UserImage

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface UserService {

    /**
     * 用户中心接口
     */
    @GET("/users/center")
    @Headers("group: USER")
    fun userCenter(): Observable<UserCenterBean>

    /**
     * 上传头像
     */
    @Multipart
    @POST("/common/upload/media")
    @Headers("group: COMMON")
    fun uploadAvatar(@Part partList:List<MultipartBody.Part>):Observable<UserImage>

    /**
     * 上传头像
     */
    @Multipart
    @POST("/common/upload/avatar")
    @Headers("group: COMMON")
    fun uploadCommonAvatar(@Part partList:List<MultipartBody.Part>):Observable<UserImage>

    /**
     * 用户中心通知接口
     */
    @GET("/users/get/notice")
    @Headers("group: USER")
    fun userNotice(@Query("page") page:Int): Observable<NoticeMsgListBean>

    /**
     * Takes no parameters and returns only the generic BaseData result, unlike the paged
     * userNotice query above.
     */
    @GET("/users/all/notice")
    @Headers("group: USER")
    fun readAllNotice(): Observable<BaseData>
}
