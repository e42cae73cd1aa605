/*
 * The subscribe helpers of BaseVM for code outside a view model (dialogs, IM providers,
 * managers): each wraps the lambdas in a ResponseObserver, so failures also reach the shared
 * error handling (RequestErrorCodeManager) unless an apiPath marks them as quiet.
 */
package com.ts.bj.libcommon.ext

import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.net.ResponseObserver
import io.reactivex.Observable

fun <T : Any> Observable<T>.subscribeCallback(
    success: (T) -> Unit,
    failed: (RequestFail) -> Unit
) {
    subscribe(object : ResponseObserver<T>() {
        override fun onSuccess(response: T) {
            success(response)
        }

        override fun onFailed(code: Int, msg: String?) {
            super.onFailed(code, msg)
            failed(RequestFail(code, msg))
        }
    })
}

fun <T : Any> Observable<T>.subscribeCallbackSkipError(
    apiPath: String,
    success: (T) -> Unit,
    failed: (RequestFail) -> Unit
) {
    subscribe(object : ResponseObserver<T>(apiPath) {
        override fun onSuccess(response: T) {
            success(response)
        }

        override fun onFailed(code: Int, msg: String?) {
            super.onFailed(code, msg)
            failed(RequestFail(code, msg))
        }
    })
}

/** Only success reaches the caller; a failure goes to the shared error handling alone. */
fun <T : Any> Observable<T>.subscribeSuccess(success: (T) -> Unit) {
    subscribe(object : ResponseObserver<T>() {
        override fun onSuccess(response: T) {
            success(response)
        }
    })
}
