/*
 * Base RxJava observer for API calls. onNext passes each value to the subclass's onSuccess, while
 * onError turns any failure into a code and message for onFailed. By default onFailed forwards
 * them, with this observer's apiPath, to RequestErrorCodeManager, which delivers them to whichever
 * activity is observing. A subclass that overrides onFailed without calling super keeps its errors
 * out of that shared handling.
 */
package com.ts.bj.libcommon.net

import com.google.gson.JsonParseException
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.manager.RequestErrorCodeManager
import com.ts.bj.libcommon.net.exception.BaseException
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.TSLog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.UnknownHostException
import java.text.ParseException
import org.json.JSONException

/**
 * desc   : 定义响应体Observer
 */
abstract class ResponseObserver<T>(private val apiPath: String = "") : Observer<T> {

    override fun onComplete() {

    }

    /**
     * The Disposable is not kept, so this observer cannot cancel its own subscription.
     */
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(response: T & Any) {

        onSuccess(response)
    }

    abstract fun onSuccess(response: T)

    override fun onError(e: Throwable) {
        TSLog.e(tag = "NET", msg = "e = ${e.message}")
        if (e is BaseException) {
            TSLog.e(tag = "NET", msg = "e.errorCode = ${e.errorCode}   e.cause?.message = ${e.cause?.message}")
            // Passes the cause's message, not the exception's own; when there is no cause, msg is
            // null.
            onFailed(e.errorCode,e.cause?.message)

        } else {
            // Non-API failures are mapped by type. For example, a SocketTimeoutException is an
            // InterruptedIOException, so it yields connect_timeout with code 111.
            val error = when (e) {

                is HttpException -> {
                    getExceptionMsg(ExceptionReason.BAD_NETWORK)
                }

                is ConnectException,
                is UnknownHostException -> {
                    getExceptionMsg(ExceptionReason.CONNECT_ERROR)
                }

                is InterruptedIOException -> {
                    getExceptionMsg(ExceptionReason.CONNECT_TIMEOUT)
                }

                is JsonParseException,
                is JSONException,
                is ParseException -> {
                    getExceptionMsg(ExceptionReason.PARSE_ERROR)
                }

                else -> {
                    getExceptionMsg(ExceptionReason.UNKNOWN_ERROR)
                }
            }

            onFailed(NET_REQUEST_CODE_EXCEPTION, error)

        }
    }

    /**
     * 失败或错误方法
     * 主动调用，返回错误码和错误信息
     */
    open fun onFailed(code: Int, msg: String?) {

        TSLog.e(tag = "NET", msg = "onFailed.errorCode = $code   onFailed.cause?.message = $msg")

        // msg.toString() turns a null message into the text "null". With the default empty
        // apiPath, the manager toasts the message unless a handler is registered for the code.
        RequestErrorCodeManager.instances.post(code, msg.toString(), apiPath)

    }

    /**
     * 定义错误信息
     */
    enum class ExceptionReason {
        /**
         * 解析数据失败
         */
        PARSE_ERROR,
        /**
         * 网络问题
         */
        BAD_NETWORK,
        /**
         * 连接错误
         */
        CONNECT_ERROR,
        /**
         * 连接超时
         */
        CONNECT_TIMEOUT,
        /**
         * 未知错误
         */
        UNKNOWN_ERROR,
    }

    /**
     * 请求错误时显示的规定错误信息
     */
    private fun getExceptionMsg(reason: ExceptionReason): String =
            when (reason) {
                ExceptionReason.CONNECT_TIMEOUT -> AppUtils.getString(R.string.connect_timeout)
                ExceptionReason.CONNECT_ERROR -> AppUtils.getString(R.string.connect_error)
                ExceptionReason.PARSE_ERROR -> AppUtils.getString(R.string.parse_error)
                ExceptionReason.BAD_NETWORK -> AppUtils.getString(R.string.bad_network)
                ExceptionReason.UNKNOWN_ERROR -> AppUtils.getString(R.string.unknown_error)
            }


    /**
     * Code 111 marks failures raised on the device, such as timeouts or parse errors, rather than
     * codes returned by the server.
     */
    companion object {
        //本地请求错误码
        const val NET_REQUEST_CODE_EXCEPTION = 111

    }

}
