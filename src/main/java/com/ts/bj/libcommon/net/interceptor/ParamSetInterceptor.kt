/*
 * Logs the status and full body of each response and, for a 401, closes the response and throws
 * TokenExpiredException; any other response is returned unchanged.
 */
package com.ts.bj.libcommon.net.interceptor

import com.ts.bj.libcommon.net.exception.TokenExpiredException
import com.ts.bj.libcommon.utils.TSLog
import okhttp3.Interceptor
import okhttp3.Response
import okio.BufferedSource

class ParamSetInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        var respBody = response.body()
        TSLog.e(
            "NET",
            "NET response.code() = ${response.code()}"
        )
        if (response.code() == 401) {
            response.close()
            throw TokenExpiredException(401, "token expired")
        }
        respBody?.let {
            var source: BufferedSource = it!!.source()
            // The whole body is buffered and a clone is read, so the caller still receives the
            // full body.
            source!!.request(Long.MAX_VALUE)
            var buffer = source.buffer().clone()
            var result = buffer!!.readString(Charsets.UTF_8)
            TSLog.e("NET", "NET RESPONSE = $result")
        }
        return response
    }
}
