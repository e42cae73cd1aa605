/*
 * Fetches the videos of a recommendation list ahead of playing them: addPreloadTask starts the
 * fetch into the video cache, getPlayUrl gives the address to play (the cached file once it is
 * there).
 */
package com.ts.bj.libcommon.utils.cache

import android.content.Context
import com.ts.bj.libcommon.utils.TSLog

class PreloadManager private constructor(private val context: Context) {

    fun addPreloadTask(url: String?, position: Int) {
        if (url.isNullOrEmpty()) return
        TSLog.i("PreloadManager", "preload $position $url")
        ProxyVideoCacheManager.getProxy(context).getProxyUrl(url)
    }

    fun getPlayUrl(url: String?): String? {
        if (url.isNullOrEmpty()) return url
        return ProxyVideoCacheManager.getProxy(context).getProxyUrl(url)
    }

    companion object {
        @Volatile
        private var instance: PreloadManager? = null

        fun getInstance(context: Context): PreloadManager =
            instance ?: synchronized(this) {
                instance ?: PreloadManager(context.applicationContext).also { instance = it }
            }
    }
}
