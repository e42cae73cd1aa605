/*
 * Base ViewModel that runs ApiManager RxJava requests. A request chain first calls transform or
 * transformLoading to run work on the io scheduler and deliver results on the main thread. It then
 * calls one of the subscribe extensions, which wrap the caller's lambdas in a ResponseObserver.
 * Loading state is published through loadingChange and failure codes through showFaild, so screens
 * observing them need not handle each call.
 */
package com.ts.bj.libcommon.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.ts.bj.libcommon.bean.VersionData
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.net.ResponseObserver
import com.ts.bj.libcommon.utils.TSLog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import com.jalrivio.lib.im.IMHelper

open class BaseVM : ViewModel() {
    /**
     * Lazily created holder for the show and dismiss events that transformLoading posts.
     */
    val loadingChange: RequestStatusChange by lazy { RequestStatusChange() }
    /**
     * Receives failure codes from subscribeSuccess and subscribeSuccessSkipError; the callback
     * variants hand failures to their own lambda instead.
     */
    val showFaild: UnPeekLiveData<Int> by lazy { UnPeekLiveData<Int>() }
    val toastLiveData: MutableLiveData<String> = MutableLiveData<String>()
    val updateLiveData: MutableLiveData<VersionData> =
        MutableLiveData<VersionData>()

    var messageObservable =
        LiveDataBus.get()

    //拉取版本升级信息
    fun checkUpdate() {
        ApiManager.api.versionCheck().transform().subscribeCallbackSkipError(
            "/common/v",
            {
                SingleEventLiveDataBus.get().with("liveDataBusVersionCheck").postValue(it)
            },
            {
                // Posting null on failure lets observers of the same key tell a failed check from
                // a result.
                SingleEventLiveDataBus.get().with("liveDataBusVersionCheck").postValue(null)
            })
    }

    private var imRetryCount = 0

    /**
     * im 重连
     */
    fun imReReg(nick: String, avatar: String) {
        ApiManager.api.imReg(nick, avatar).transformLoading().subscribeCallback(
            {
                imRetryCount = 0
                // Connects only when the response carries a non-empty token; otherwise the success
                // is ignored.
                if (it.token.isNotEmpty())
                    IMHelper.getInstance().imConnectWithToken("", it.token) {

                    }
            }, {
                // A failure issues the same request again with the same nick and avatar, at most
                // two retries, as fcmUpload does.
                if (imRetryCount++ < 2) {
                    imReReg(nick, avatar)
                } else {
                    imRetryCount = 0
                }
            })
    }

    /**
     * Shared by all fcmUpload calls on this instance and not reset here; failures seen at counts 0
     * and 1 retry, and the failure at count 2 stops, so three attempts at most.
     */
    var retryCount = 0

    fun fcmUpload(token: String) {
        ApiManager.api.uploadFcmToken(token).transform().subscribeCallbackSkipError(
            "/common/fcm_token",
            {

            },
            {
                // the counter grows on every failure; at most two retries
                if (retryCount++ < 2) {
                    fcmUpload(token)
                }
            }
        )
    }

    inner class RequestStatusChange {
        val showLoading: UnPeekLiveData<String> by lazy { UnPeekLiveData<String>() }
        val dismissLoading: UnPeekLiveData<Boolean> by lazy { UnPeekLiveData<Boolean>() }
    }

    /**
     * Adds loading events to the thread switch: showLoading on subscribe, dismissLoading true on
     * each emitted item and false on error; completing without an item posts no dismiss.
     */
    fun <T : Any> Observable<T>.transformLoading(): Observable<T> {
        return compose { upstream ->
            upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    TSLog.e("post loading")
                    loadingChange.showLoading.postValue("")
                }
                .doOnNext {
                    TSLog.e("post finish")
                    loadingChange.dismissLoading.postValue(true)
                }
                .doOnError {
                    TSLog.e("post error")
                    loadingChange.dismissLoading.postValue(false)
                }
        }
    }

    /**
     * Only moves subscription to the io scheduler and delivery to the main thread; its hooks do
     * nothing.
     */
    fun <T : Any> Observable<T>.transform(): Observable<T> {
        return compose { upstream ->
            upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                }
                .doOnNext {
                }
                .doOnError {
                }
        }
    }

    /**
     * The same chains in call form, as most view models write them:
     * subscribeCallback(transformLoading(api.call()), success, fail).
     */
    @JvmName("transformCall") fun <T : Any> transform(observable: Observable<T>): Observable<T> = observable.transform()

    @JvmName("transformLoadingCall") fun <T : Any> transformLoading(observable: Observable<T>): Observable<T> = observable.transformLoading()

    @JvmName("subscribeCallbackCall") fun <T : Any> subscribeCallback(observable: Observable<T>, success: (T) -> Unit, fail: (RequestFail) -> Unit) =
        observable.subscribeCallback(success, fail)

    @JvmName("subscribeCallbackSkipErrorCall") fun <T : Any> subscribeCallbackSkipError(
        observable: Observable<T>, apiPath: String, success: (T) -> Unit, fail: (RequestFail) -> Unit
    ) = observable.subscribeCallbackSkipError(apiPath, success, fail)

    @JvmName("subscribeSuccessCall") fun <T : Any> subscribeSuccess(observable: Observable<T>, success: (T) -> Unit) =
        observable.subscribeSuccess(success)

    @JvmName("subscribeSuccessSkipErrorCall") fun <T : Any> subscribeSuccessSkipError(observable: Observable<T>, apiPath: String, success: (T) -> Unit) =
        observable.subscribeSuccessSkipError(apiPath, success)

    fun <T : Any> Observable<T>.subscribeCallback(
        success: (T) -> Unit,
        failed: (RequestFail) -> Unit
    ) {
        subscribe(object : ResponseObserver<T>() {
            override fun onSuccess(response: T) {
                success(response)
            }

            // Runs the base failure handling first, then passes code and message to the caller as
            // a RequestFail.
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
        // Same as subscribeCallback except that apiPath is passed to the ResponseObserver
        // constructor.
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

    fun <T : Any> Observable<T>.subscribeSuccess(
        success: (T) -> Unit
    ) {
        // Only success reaches the caller; failures are reported by posting the code to showFaild.
        subscribe(object : ResponseObserver<T>() {
            override fun onSuccess(response: T) {
                success(response)
            }

            override fun onFailed(code: Int, msg: String?) {
                super.onFailed(code, msg)
                showFaild.postValue(code)
            }
        })
    }


    fun <T : Any> Observable<T>.subscribeSuccessSkipError(
        apiPath: String,
        success: (T) -> Unit
    ) {
        subscribe(object : ResponseObserver<T>(apiPath) {
            override fun onSuccess(response: T) {
                success(response)
            }

            override fun onFailed(code: Int, msg: String?) {
                super.onFailed(code, msg)
                showFaild.postValue(code)
            }
        })
    }
}
