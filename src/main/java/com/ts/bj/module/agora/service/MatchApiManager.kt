/*
 * Gives callers a MatchService from NetHelper, fetched anew on every matchApiService read.
 */
package com.ts.bj.module.agora.service

import com.ts.bj.lib.net.NetHelper

class MatchApiManager {
    companion object {
        //声网
        val matchApiService: MatchService
            get() = NetHelper.getApiService(MatchService::class.java)

        /** The callers' form of matchApiService (the property's own JVM getter has this name). */
        @JvmName("matchService")
        fun getMatchApiService(): MatchService = matchApiService
    }
}
