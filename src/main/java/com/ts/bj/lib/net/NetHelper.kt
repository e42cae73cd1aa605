/*
 * Keeps one Retrofit instance that the first init call builds from a base URL, an interceptor and
 * a converter factory, then creates API service proxies from it. init must run before
 * getApiService.
 */
package com.ts.bj.lib.net

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object NetHelper {

    private var retrofit: Retrofit? = null

    fun init(baseUrl: String, interceptor: Interceptor, factory: Converter.Factory) {
        // Later init calls are ignored, even if they pass a different URL or converter.
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getClient(interceptor))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(factory)
                .build()
        }
    }

    /**
     * Connect, read and write timeouts are each 30000 ms, that is 30 seconds.
     */
    private fun getClient(interceptor: Interceptor): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .connectTimeout(30000L, TimeUnit.MILLISECONDS)
            .readTimeout(30000L, TimeUnit.MILLISECONDS)
            .writeTimeout(30000L, TimeUnit.MILLISECONDS)
            .build()
    }

    fun <T> getApiService(service: Class<T>): T {
        // checkNotNull throws IllegalStateException if init has not run yet.
        return checkNotNull(retrofit).create(service)
    }

}
