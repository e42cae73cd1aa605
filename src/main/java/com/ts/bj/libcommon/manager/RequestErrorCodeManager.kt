/*
 * Routes request errors to one place. post wraps a code, message and API path in a BaseData and
 * publishes it on the error_code channel of SingleEventLiveDataBus. Every activity that called
 * observe then receives it, bound to that activity's lifecycle. A received error goes first to a
 * handler registered with addCodeOption. Failing that, toastCheck may drop it; otherwise a few
 * fixed codes get special treatment and any other code shows its message as a toast. codeMap lives
 * on the single instance, so all observers share it.
 */
package com.ts.bj.libcommon.manager

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils

/**
 * 接口状态码错误处理管理类
 */
class RequestErrorCodeManager private constructor() {

    companion object {
        @JvmName("instancesFunction") fun getInstances() = instances

        /**
         * Channel name shared by post and observe; both must use the same key or errors never
         * reach the observers.
         */
        const val KEY_OBSERVE = "error_code"

        /**
         * Created on first access; lazy's default synchronized mode yields one instance across
         * threads, so handlers registered anywhere are seen by every observer.
         */
        val instances: RequestErrorCodeManager by lazy {
            RequestErrorCodeManager()
        }
    }

    /**
     * 自定义错误状态码和错误信息
     */
    val codeMap = mutableMapOf<Int, () -> Unit>()


    /**
     * 自定义错误状态码和错误信息
     */
    fun addCodeOption(code: Int, option: () -> Unit) {
        // A second registration for the same code replaces the earlier handler.
        codeMap[code] = option
    }

    /**
     * 带接口路径的错误返回 true（不再统一处理），/g/gc 返回 2033 时除外
     */
    fun toastCheck(code: Int, apiPath: String?): Boolean {

        // Example: code 500 with apiPath "/a" returns true, and observe drops the error silently.
        // Code 2033 with "/g/gc" returns false and falls through to normal handling. A null or
        // empty path always returns false.
        if (!apiPath.isNullOrEmpty()) {
            val toastPath = "/g/gc"
            val flag = toastPath == apiPath && code == 2033
            if (flag) {
                return false
            }
            return true
        }

        return false
    }

    /**
     * 错误码监听
     */
    fun observe(activity: AppCompatActivity) {

        SingleEventLiveDataBus.get()
                .with(KEY_OBSERVE, BaseData::class.java)
                .observe(activity, Observer<BaseData> {
                    it?.let {
                        //统一处理相关错误码
                        TSLog.e("code = ${it.code}   msg = ${it.msg}  apiPath = ${it.apiPath}")
                        // Registered handlers take precedence over everything below, including the
                        // apiPath check, so a custom code is handled even when a path is set.
                        if (codeMap.containsKey(it.code)) {

                            codeMap[it.code]?.invoke()
                        } else {

                            if (toastCheck(it.code,it.apiPath)) {
                                return@Observer
                            }

                            // Reached only for unregistered codes posted without a path, or for
                            // code 2033 from /g/gc, which ends in the else toast.
                            when (it.code) {

                                401 -> {
                                    // Logs a logout event, posts the code to
                                    // liveDataBusInvalidStatus listeners and shows the fixed
                                    // invalid_status text instead of the server message.
                                    SensorUtils.sensorsImLogout(name = "INVALID", desc = "it.code = 401 code = ${it.code}   msg = ${it.msg}  apiPath = ${it.apiPath}  退出登录")
                                    LiveDataBus.get().with("liveDataBusInvalidStatus").postValue(it.code)
                                    ToastUtils.show(activity.getString(R.string.invalid_status))
                                }

                                2058 -> {
                                    // A new dialog is built and shown for every 2058 event
                                    // received.
                                    object : CustomDialog(activity) {
                                        override fun layoutId(): Int = R.layout.dialog_host_auth
                                        override fun convert(holder: Holder): Boolean {

                                            val cancel = holder.getView<View>(R.id.cancelBtn)
                                            cancel.setOnClickListener { dismiss() }
                                            val sure = holder.getView<View>(R.id.okBtn)
                                            sure.setOnClickListener {

                                                dismiss()

                                                // The OK button navigates only when the running
                                                // app's package name equals this value; otherwise it
                                                // just dismisses the dialog.
                                                if (AppUtils.getAppPackageName() == "com.ts.lisa.anchor") {
                                                    // certification 1 opens the info route. 3 or 4 open
                                                    // the check route, passing the value as a string
                                                    // together with virification. Any other value
                                                    // navigates nowhere.
                                                    when (AccountManager.instances.certification) {
                                                        1 -> {
                                                            ARouter.getInstance().build("/liveauthen/autheninfo").navigation()
                                                        }

                                                        3, 4 -> {
                                                            ARouter.getInstance().build("/liveauthen/check")
                                                                    .withString(
                                                                            "check", "${AccountManager.instances.certification}")
                                                                    .withString(
                                                                            "content", AccountManager.instances.virification)
                                                                    .navigation()
                                                        }
                                                    }

                                                }

                                            }

                                            return false
                                        }

                                    }.show()
                                }

                                2080 -> {
                                    // Same steps as 401, except that the toast shows the server's
                                    // message.
                                    SensorUtils.sensorsImLogout(name = "INVALID", desc = "it.code = 2080 code = ${it.code}   msg = ${it.msg}  apiPath = ${it.apiPath}  退出登录")
                                    LiveDataBus.get().with("liveDataBusInvalidStatus").postValue(it.code)
                                    ToastUtils.show(it.msg)
                                }

                                else -> {
                                    ToastUtils.show(it.msg)
                                }
                            }
                        }
                    }
                })
    }

    /**
     * apiPath defaults to an empty string, so callers that omit it always get the toast handling
     * in observe.
     */
    fun post(code: Int, msg: String ,apiPath: String = "") {
        TSLog.e("NET", "code = $code   msg = $msg")
        val data: MutableLiveData<Any> = SingleEventLiveDataBus.get().with(KEY_OBSERVE)
        // postValue allows this to be called from a network thread; observers receive the value on
        // the main thread.
        data.postValue(BaseData().apply {
            this.code = code
            this.msg = msg
            this.apiPath = apiPath
        })
    }

}
