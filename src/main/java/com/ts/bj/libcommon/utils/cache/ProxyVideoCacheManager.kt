/*
 * The one video cache of the app (AndroidVideoCache's proxy, 512 MB): profile videos play from
 * it once fetched.
 */
package com.ts.bj.libcommon.utils.cache

import android.content.Context
import com.danikula.videocache.HttpProxyCacheServer

object ProxyVideoCacheManager {

    private var proxy: HttpProxyCacheServer? = null

    @Synchronized
    fun getProxy(context: Context): HttpProxyCacheServer {
        return proxy ?: HttpProxyCacheServer.Builder(context.applicationContext)
            .maxCacheSize(512L * 1024 * 1024)
            .build()
            .also { proxy = it }
    }
}
