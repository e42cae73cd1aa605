/*
 * Gives callers one place to obtain the app's Retrofit-annotated service interfaces; each getter
 * passes the interface class to NetHelper.getApiService and returns its result, with no caching
 * here.
 */
package com.ts.bj.libcommon.net

import com.ts.bj.lib.net.NetHelper
import com.ts.bj.libcommon.net.user.UserService

/**
 * desc   : API管理
 */
class ApiManager {

    companion object {
        fun getApi(): ApiService = NetHelper.getApiService(ApiService::class.java)

        fun getUserService(): UserService = NetHelper.getApiService(UserService::class.java)

        fun getGiftService(): GiftService = NetHelper.getApiService(GiftService::class.java)

        fun getChargeService(): ChargeService = NetHelper.getApiService(ChargeService::class.java)

        fun getWsService(): WSApiService = NetHelper.getApiService(WSApiService::class.java)

        // The same services in property form, as most callers write them (ApiManager.api).
        val api: ApiService @JvmName("apiProperty") get() = getApi()
        val userService: UserService @JvmName("userServiceProperty") get() = getUserService()
        val giftService: GiftService @JvmName("giftServiceProperty") get() = getGiftService()
        val chargeService: ChargeService @JvmName("chargeServiceProperty") get() = getChargeService()
        val wsService: WSApiService @JvmName("wsServiceProperty") get() = getWsService()
    }

}
