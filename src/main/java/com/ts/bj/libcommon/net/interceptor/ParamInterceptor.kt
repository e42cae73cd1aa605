/*
 * Intercepts each OkHttp call passing through it to redirect it to a host chosen by its "group"
 * header, to stamp a fixed set of app, device and locale headers plus an MD5 signature, and to log
 * the request and response with token and password values masked. intercept builds the new request
 * first and reports a start event. It then proceeds down the chain and reports end events through
 * sensorRport before returning the response or throwing. getHeaderBytes reads whatever headers the
 * builder holds at that moment, so the order in which headers are added decides what gets signed.
 */
package com.ts.bj.libcommon.net.interceptor

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.env.EnvManager
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.net.exception.TokenExpiredException
import com.ts.bj.libcommon.utils.AppMetaDataHelper
import com.ts.bj.libcommon.utils.AppSigningUtils
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.DateUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.TSLog
import io.rong.imlib.MD5
import io.rong.imlib.common.DeviceUtils
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import okio.BufferedSource
import org.json.JSONObject

class ParamInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        var request = chain.request()
        val params = HashMap<String, String?>()
        val upperCase: String = request.method().uppercase()
        if ("GET" == upperCase) {
            //GET请求
            val httpUrl: HttpUrl = request.url()
            // queryParameter returns the first value of a repeated name and null for a name given
            // without a value, so each key holds at most one value.
            val nameIterator = httpUrl.queryParameterNames()
            for (key in nameIterator) {
                val value = httpUrl.queryParameter(key)
                params[key] = value
            }
        } else {
            //POST请求
            val posrUpperCase = request.method().uppercase()
            if ("POST" == posrUpperCase) {
                val paramsMap = HashMap<String, String>()
                // Only form-encoded bodies are read here; JSON, multipart or missing bodies leave
                // paramsMap empty.
                if (request.body() is FormBody) {
                    val bodyJson = request.body() as FormBody
                    for (i in 0 until bodyJson.size()) {
                        paramsMap.put(bodyJson.name(i), bodyJson.value(i))
                    }
                }
            }
        }
        val builder = request.newBuilder()
        // A null token means no Authorization header is sent, and so none is signed.
        val token = SaveSystemUtil.getToken()
        token?.let {
            TSLog.e("NET", "Authorization header added")
            builder.addHeader("Authorization", it)
        }
        var hostPrefix: String
        var hostUrl: String? = ""
        var requestUrl: String = request.url().toString()
        val group = request.header("group")
        if (group != null) {
            // hostUrl stays empty when there is no group header or no host is mapped for it, and
            // the URL is then left as it was.
            hostUrl = EnvManager.getInstances().getHostForGroup(group)
        }
        if (!hostUrl.isNullOrEmpty()) {
            hostPrefix = request.url().scheme() + "://" + request.url().host() +
                    (if (request.url().port() != HttpUrl.defaultPort(request.url().scheme())) ":" + request.url().port() else "")
            TSLog.e("NET", "old url is $hostPrefix")
            TSLog.e("NET", "hostUrl  is $hostUrl")
            var oldUrl = request.url().toString()
            // replace swaps every occurrence of the prefix in the full URL string; if the result
            // does not parse, HttpUrl.parse returns null and the original URL is kept.
            var url = HttpUrl.parse(oldUrl.replace(hostPrefix, hostUrl))
            TSLog.e("NET", "url  is $url")
            if (url != null) {
                requestUrl = url.toString()
                builder.url(url)
            }
        }
        TSLog.e("NET", "request group is $group")
        TSLog.e("NET", "url is ${request.url().encodedPath()}")
        // The group header only picks the host and is dropped before the request leaves.
        builder.removeHeader("group")
        builder.addHeader("area", "101")
        builder.addHeader("prodLine", "02")
        builder.addHeader("appCode", AppMetaDataHelper.getInstance().getSelfAppCode())
        builder.addHeader("source", AppMetaDataHelper.getInstance().getSourceCode())
        builder.addHeader("platform", "2")
        builder.addHeader("version", AppUtils.getAppVersionCode())
        builder.addHeader("versionName", AppUtils.getAppVersionName())
        builder.addHeader("systemInfo", DeviceUtils.getDeviceBandModelVersion())
        builder.addHeader("lang", SaveSystemUtil.getLanguage())
        builder.addHeader("region", AppUtils.getSystemLocalCountry())
        builder.addHeader("deviceUUID", SensorsDataAPI.sharedInstance().getAnonymousId())
        builder.addHeader("deviceUUID_Old", AppUtils.getDeviceUUID())
        // The signature covers only the headers added above, plus Authorization when present, so
        // preset, added after it, is not signed; moving a header across this line changes the
        // signature.
        builder.addHeader("signature", MD5.encrypt(getHeaderBytes(builder)))
        builder.addHeader("preset", AppUtils.getPresetProperties())
        request = builder.build()
        var buffer = Buffer()
        // Multipart bodies are not copied, so uploads log and report an empty params string.
        request.body()?.let {
            val mediaType = it.contentType()
            if (mediaType?.type().toString() != "multipart") {
                it.writeTo(buffer)
            }
        }
        var paramsString = hideSecrets(buffer.readString(Charsets.UTF_8))
        var headersString = ""
        if (request.headers() != null) {
            // The logged and reported copy of the headers drops Authorization, while the request
            // that is sent keeps it.
            headersString = request.headers().newBuilder()
                .removeAll("Authorization")
                .build()
                .toString()
        }
        var requestStartTime = System.currentTimeMillis()
        TSLog.e(
            "NET",
            "NET REQUEST_START Url = $requestUrl    params = $paramsString  header = $headersString"
        )

        try {

            //发起请求
            sensorRport(
                requestUrl,
                request.method().uppercase(),
                headersString,
                paramsString,
                "-100",
                requestStartTime,
                0,
                0,
                dataCode = "-100",
                dataMsg = "网络请求开始",
                dataData = "发起网络请求"
            )
            // Every call until this line runs inside the try, so a failure from proceed is
            // reported by the catch below before it propagates.
            val response = chain.proceed(request)
            var requestEndTime = System.currentTimeMillis()
            var respBody = response.body()

            TSLog.e("NET", "NET request_url= $requestUrl   response.code() = ${response.code()}")
            if (response.code() == 401) {
                // peekBody copies the body without consuming it, so the report gets the text even
                // though the response is closed straight after.
                sensorRport(
                    requestUrl,
                    request.method().uppercase(),
                    headersString,
                    paramsString, response.code().toString(), requestStartTime, requestEndTime,
                    requestEndTime - requestStartTime,
                    respBody?.let { response.peekBody(Long.MAX_VALUE).string() } ?: "",
                    dataCode = response.code().toString()
                )
                response.close()
                throw TokenExpiredException(401, "token expired")
            }
            // No return follows this block, so a 400 with a body is reported twice: here, and
            // again by the parsing below.
            if (response.code().toString() == "400") {
                sensorRport(
                    requestUrl,
                    request.method().uppercase(),
                    headersString,
                    paramsString, response.code().toString(), requestStartTime, requestEndTime,
                    requestEndTime - requestStartTime,
                    respBody?.let { response.peekBody(Long.MAX_VALUE).string() } ?: ""
                )
            }

            respBody?.let {
                var source: BufferedSource = it.source()
                // Requesting Long.MAX_VALUE makes the source buffer the whole body, and reading a
                // clone of that buffer leaves the original unread for the caller.
                source!!.request(Long.MAX_VALUE)
                var buffer = source.buffer().clone()
                var result = hideSecrets(buffer!!.readString(Charsets.UTF_8))

                TSLog.e("NET", "NET request_url= $requestUrl   RESPONSE = $result")
                try {
                    // A body that is not a JSON object throws here, and the catch reports the
                    // exception message with the masked raw text instead.
                    var json = JSONObject(result)


                    //埋点数据获取
                    var dataCode = json.optString("code")
                    var dataT = json.optString("t")
                    var dataMsg = json.optString("msg")
                    var dataV = json.optString("v")
                    var dataData = json.optString("data")
                    //结束请求
                    sensorRport(
                        requestUrl,
                        request.method().uppercase(),
                        headersString,
                        paramsString, response.code().toString(), requestStartTime, requestEndTime,
                        requestEndTime - requestStartTime,
                        dataCode = dataCode,
                        dataT = dataT,
                        dataMsg = dataMsg,
                        dataV = dataV,
                        dataData = dataData
                    )

                } catch (e: Exception) {
                    sensorRport(
                        requestUrl,
                        request.method().uppercase(),
                        headersString,
                        paramsString,
                        response.code().toString(), requestStartTime, requestEndTime,
                        (requestEndTime - requestStartTime),
                        dataMsg = e.message.toString(),
                        dataData = result
                    )
                }
            }
            // respBody stays unassigned after the let above, so this branch runs only when OkHttp
            // gave no body at all.
            if (respBody == null) {
                TSLog.e("NET", "NET REQUEST_URL = $requestUrl")
                TSLog.e("NET", "NET RESPONSE = response.body is null")
                sensorRport(
                    requestUrl,
                    request.method().uppercase(),
                    headersString,
                    paramsString,
                    response.code().toString(),
                    requestStartTime,
                    requestEndTime,
                    (requestEndTime - requestStartTime),
                    dataCode = "null",
                    dataT = "null",
                    dataMsg = "null",
                    dataV = "null",
                    dataData = "null"
                )
            }
            return response
        } catch (e: java.lang.Exception) {
            // The end time is taken after the failure, so the reported duration includes the time
            // spent up to the error.
            TSLog.e("NET", "NET REQUEST_Error Url = $requestUrl  Exception = ${e.message}")
            var requestEndTime = System.currentTimeMillis()
            //结束请求
            sensorRport(
                requestUrl,
                request.method().uppercase(),
                headersString,
                paramsString,
                "null",
                requestStartTime,
                requestEndTime,
                requestEndTime - requestStartTime,
                dataCode = "null",
                dataT = "null",
                dataMsg = e.message.toString(),
                dataV = "null",
                dataData = "null"
            )

            // Rethrowing the same exception lets callers handle the original failure after it has
            // been logged and reported.
            throw e
        }

    }

    // Token and password values stay out of the log and the analytics report, as the
    // Authorization header does; the request and the response themselves are not changed.
    private fun hideSecrets(text: String) = text.replace(secretValue, "\$1***")

    private companion object {
        // Group 1 keeps any key ending in token or passwd, with its separator and opening quote,
        // and only the value is replaced: {"accessToken":"abc"} becomes {"accessToken":"***"}, and
        // token=abc&x=1 becomes token=***&x=1.
        val secretValue = Regex("(\"?\\w*(?:token|passwd)\"?\\s*[:=]\\s*\"?)[^\"&,}\\s]+", RegexOption.IGNORE_CASE)
    }

    // Joins all header values and the app signing fingerprints into the string that gets signed
    private fun getHeaderBytes(newRequestBuilder: Request.Builder?): String {
        // For headers a: x and b: y the result is ",x,y,<sha1>,<md5>", with a leading comma.
        var requestTime = ""
        newRequestBuilder?.let {
            // A request is built only to read the builder's headers; names() yields them in
            // case-insensitive alphabetical order, not in the order they were added, and a
            // repeated name contributes only its last value.
            var headers = it.build().headers()
            var set = headers.names()
            for (headerName in set) {
                requestTime += "," + headers[headerName]
            }
            requestTime += "," + AppSigningUtils.getAppSignaturesSHA1() + "," + AppSigningUtils.getAppSignaturesMD5()
        } ?: let {
            // Without a builder the string to sign is the literal text "null".
            requestTime = "null"
        }
        return requestTime
    }

    /**
     * Sends one "appNetRequest" analytics event per call; the interceptor calls it once at start
     * and one or more times at the end.
     */
    private fun sensorRport(
        url: String, method: String, headersString: String, paramsString: String, responseCode: String,
        startTime: Long, endTime: Long, interval: Long, body: String = "", dataCode: String = "", dataT: String = "", dataMsg: String = "",
        dataV: String = "", dataData: String = ""
    ) {
        var jsonObject = JSONObject()
        jsonObject.put("request_url", url)
        if (url.contains("?")) {
            jsonObject.put(
                "request_duration_url",
                url.substring(0, url.lastIndexOf("?"))
            )
        } else {
            jsonObject.put(
                "request_duration_url",
                url
            )
        }
        jsonObject.put("request_method", method)
        jsonObject.put("request_headers", headersString)
        jsonObject.put("request_params", paramsString)
        jsonObject.put("request_response_code", responseCode)
        if (AccountManager.getInstances().isLogin) {
            jsonObject.put("uid", AccountManager.getInstances().uid)
        } else {
            // Logged-out users get a fixed placeholder text in place of a uid.
            jsonObject.put("uid", "未登录")
        }
        jsonObject.put("request_response_common_code", dataCode)
        jsonObject.put("request_response_common_t", dataT)
        jsonObject.put("request_response_common_msg", dataMsg)
        jsonObject.put("request_response_common_v", dataV)
        jsonObject.put("request_response_data", dataData)
        jsonObject.put("request_start_time", startTime)
        jsonObject.put("request_end_time", endTime)
        jsonObject.put("request_duration", interval)
        jsonObject.put("request_response_body", body)
        jsonObject.put("eventTime", DateUtils.dateCurrentDateFormat())
        SensorsDataAPI.sharedInstance().track("appNetRequest", jsonObject)
    }
}
