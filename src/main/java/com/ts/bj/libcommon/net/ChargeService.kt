package com.ts.bj.libcommon.net

import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.charge.ChargeListBean
import com.ts.bj.libcommon.bean.charge.CheckBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * 充值接口
 */
interface ChargeService {

    /**
     * 充值
     * @param channel 充值渠道
     * @param money 充值金额
     */
    @Headers("group: ACCOUNT")
    @POST("/account/recharge")
    @FormUrlEncoded
    fun toRecharge(@Field("channel") channel: String, @Field("money") money: String): Observable<BaseData>

    /**
     * 消费接口
     */
    @Headers("group: ACCOUNT")
    @POST("/account/consume")
    @FormUrlEncoded
    fun consume(@FieldMap params: HashMap<String, String>): Observable<BaseData>

    /**
     * 获取充值列表
     */
    @Headers("group: COMMON")
    @GET("/common/rechargeConf")
    fun getChargeList(): Observable<ChargeListBean>

    /**
     * 查询当前用户的余额是否足够消费对应的金额
     */
    @Headers("group: ACCOUNT")
    @GET("/account/checkCurrencySufficient")
    fun getToCheck(@QueryMap params: HashMap<String, Any>): Observable<CheckBean>

}
