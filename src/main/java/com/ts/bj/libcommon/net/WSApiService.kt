/*
 * Retrofit declarations for three JSON POST calls to a socket service: registering, binding to a
 * group and fetching the online list. Each result comes back as an RxJava Observable.
 */
package com.ts.bj.libcommon.net

import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.WsApiBindGroup
import com.ts.bj.libcommon.bean.WsApiOnlineUser
import com.ts.bj.libcommon.bean.WsApiOnlineUserResponse
import com.ts.bj.libcommon.bean.WsApiRegister
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface WSApiService {
    /**
     * Each path is a full URL, so Retrofit uses it as given instead of resolving it against the
     * base URL.
     */
    @Headers("Content-Type: application/json")
    @POST("http://192.168.4.12:6000/api/register")
    fun register(@Body wsApiRegister: WsApiRegister):Observable<BaseData>

    @Headers("Content-Type: application/json", "systemId: test")
    @POST("http://192.168.4.12:6000/api/bind_to_group")
    fun bindGroup(@Body wsApiBindGroup: WsApiBindGroup):Observable<BaseData>

    @Headers("Content-Type: application/json", "systemId: test")
    @POST("http://192.168.4.12:6000/api/get_online_list")
    fun getOnlineList(@Body wsApiOnlineUser: WsApiOnlineUser):Observable<WsApiOnlineUserResponse>
}
