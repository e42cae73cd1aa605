package com.ts.bj.libcommon.net

import com.ts.bj.libcommon.bean.gift.GiftListBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Headers

/**
 * 礼物接口
 */
interface GiftService {

    /**
     * 获取礼物列表
     */
    @Headers("group: COMMON")
    @GET("/common/giftConf")
    fun getGiftList(): Observable<GiftListBean>

}
