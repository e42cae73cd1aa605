/*
 * Sets up app-wide services at startup: RxJava error logging, routing, link attribution, startup
 * task dispatch, RTC and the IM push channel. MultiDex is installed when the base context
 * attaches. Lifecycle callbacks watch for the push library's bridge activity. Each time the bridge
 * resumes, three delayed attempts are queued on the main looper to connect IM and start
 * MainActivity while the bridge is still alive. A generation counter shared by the resume and
 * destroy callbacks makes older queued attempts return without acting.
 */
package com.jalrivio.anchor.module.anchor

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.multidex.MultiDex

import com.alibaba.android.arouter.launcher.ARouter
import com.jalrivio.anchor.module.anchor.task.RequestErrorTask
import com.jalrivio.anchor.module.anchor.task.RouteTask
import com.jalrivio.lib.im.IMHelper
import com.jalrivio.lib.im.LisaAnchorNotificationChannels
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.task.NetTask
import com.ts.bj.libcommon.task.RongConfigTask
import com.ts.bj.libcommon.task.SVGATask
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.agora.manager.RtcEngineManager
import com.ts.bj.module.main.activity.MainActivity
import com.ts.bj.module.main.delegate.MainAppDelegate

import io.branch.referral.Branch
import io.reactivex.plugins.RxJavaPlugins
import io.rong.imlib.RongIMClient

import java.lang.ref.WeakReference

import org.jay.launchstarter.DelayInitDispatcher
import org.jay.launchstarter.TaskDispatcher

class MyApplication:BaseApplication() {
    override fun initContent() {
        /*
         *更改RxJavaPlugins处理方式
         */
        RxJavaPlugins.setErrorHandler{ throwable ->
            TSLog.e("RxJava Throwable : ${throwable.message}")
        }
        initSensor()
        // Debug and log modes are turned on only for debug builds, and before ARouter.init so that
        // init picks them up.
        if (AppUtils.isAppDebug()) {
            ARouter.openDebug()
            ARouter.openLog()
        }
        ARouter.init(this)
        Branch.enableLogging()
        Branch.getAutoInstance(this@MyApplication)
        TaskDispatcher.init(this@MyApplication)
        // NetTask, RongConfigTask and SVGATask share one dispatcher; start is chained on the last
        // addTask, so all three are added before it runs.
        var dispatcher = TaskDispatcher.createInstance()
        dispatcher.addTask(NetTask())
        dispatcher.addTask(RongConfigTask())
        dispatcher.addTask(SVGATask(this@MyApplication)).start()
        // RouteTask and RequestErrorTask go to the delayed dispatcher instead of the startup one.
        DelayInitDispatcher().addTask(RouteTask()).addTask(RequestErrorTask()).start()
        // The main module's delegate registers its provider (key_main_chat: open a chat).
        MainAppDelegate().onCreate(this@MyApplication)
        TSLog.i("application_attach_time", "onCreate===" + System.currentTimeMillis() + "=====" + packageName)
        initBugly()
        initRtcFu()
        LisaAnchorNotificationChannels.ensureImPushChannel(this@MyApplication)
        // RongBridgeActivity 停留在前台时，延迟拉起 MainActivity 兜底
        registerActivityLifecycleCallbacks(RongBridgeActivityFallback())
    }

    /**
     * RongBridgeActivity 进程内兜底。
     *
     * - bridge resume 后按 fallbackRetryDelaysMs 各档延迟执行：bridge 仍存活时尝试连接 IM 并拉起 MainActivity。
     * - 仅在「本轮 onActivityResumed 仍为当前 generation」时执行；bridge 销毁或再次 resume 则 generation++ 并 cancel。
     */
    private class RongBridgeActivityFallback : Application.ActivityLifecycleCallbacks {

        /** bridge 销毁或再次 resume 时自增，使旧的延迟任务直接 no-op */
        private var scheduleGeneration = 0
        /**
         * Posts to the main looper, the same thread that delivers lifecycle callbacks, so
         * scheduleGeneration is only touched on one thread.
         */
        private val handler = Handler(Looper.getMainLooper())
        /**
         * Compared against the runtime class name as a string, so the bridge is recognised without
         * referencing its class.
         */
        private val bridgeClassName = "io.rong.push.notification.RongBridgeActivity"

        /**
         * 第 k 档：距 onActivityResumed(bridge) 的延迟。
         */
        private val fallbackRetryDelaysMs = longArrayOf(400, 1500, 4000)

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        /**
         * Destroying the bridge bumps the generation and drops every pending attempt, so nothing
         * fires after it is gone.
         */
        override fun onActivityDestroyed(activity: Activity) {
            if (activity.javaClass.name != bridgeClassName) return
            scheduleGeneration++
            handler.removeCallbacksAndMessages(null)
        }

        /**
         * Example: a resume at t=0 sets the generation to 1 and queues attempts at 400, 1500 and
         * 4000 ms. A second resume at 1000 ms sets it to 2 and clears the queue. The first round's
         * 1500 and 4000 ms attempts never run, and a fresh set counts from 1000 ms.
         */
        override fun onActivityResumed(activity: Activity) {
            if (activity.javaClass.name != bridgeClassName) return
            // Prefix increment, so the captured value equals the current generation until the next
            // resume or destroy.
            val myGen = ++scheduleGeneration
            // The weak reference leaves the bridge collectable; tryNavigateAwayFromStuckBridge
            // treats a cleared reference as a skip.
            val bridgeWeak = WeakReference(activity)
            handler.removeCallbacksAndMessages(null)
            // 每个档位注册一条延迟任务
            for ((index, delayMs) in fallbackRetryDelaysMs.withIndex()) {
                // Attempts are numbered from 1 for the log lines.
                val rank = index + 1
                handler.postDelayed({
                    // A second guard on top of removeCallbacksAndMessages: a stale generation
                    // makes the task return without acting.
                    if (myGen != scheduleGeneration) return@postDelayed
                    tryNavigateAwayFromStuckBridge(activity.applicationContext, bridgeWeak, rank, delayMs)
                }, delayMs)
            }
        }

        /**
         * bridge 仍在前台：IMHelper 已 init、已登录、有 token 且尚未连接时，发起 IM 连接。
         */
        private fun tryKickImConnectForBridge() {
            // Any exception from IM or account calls is logged here, so it cannot escape into the
            // handler callback.
            try {
                val im = IMHelper.getInstance()
                if (!im.isInit) {
                    Log.i("LisaPush", "bridge fallback: IMHelper 未 init")
                    return
                }
                if (!AccountManager.getInstances().isLogin) return
                val token = AccountManager.getInstances().getIMToken()
                if (token.isNullOrEmpty()) return
                val status = RongIMClient.getInstance().currentConnectionStatus
                // Every status other than CONNECTED, including one still connecting, leads to a
                // connect call.
                if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) return
                // The completion callback is empty, so this path never looks at the connect
                // result.
                IMHelper.getInstance().imConnectWithToken("", token) {}
                Log.i("LisaPush", "bridge fallback imConnectWithToken status=$status")
            } catch (e: Exception) {
                Log.e("LisaPush", "tryKickImConnectForBridge", e)
            }
        }

        /**
         * bridge 仍存活（未回收、未 finishing、未 destroyed）时，尝试连接 IM 并手动构造 Intent 拉起 MainActivity：
         *   - NEW_TASK | SINGLE_TOP | CLEAR_TOP
         *   - 复制 bridge Intent 带过来的 extras 与 data
         */
        private fun tryNavigateAwayFromStuckBridge(
            appCtx: Context,
            bridgeRef: WeakReference<Activity>,
            attemptIndex: Int,
            scheduledDelayMs: Long
        ) {
            // An attempt is skipped when the bridge has been collected, is finishing or is
            // destroyed.
            val bridge = bridgeRef.get()
            if (bridge == null) {
                Log.i("LisaPush", "RongBridge fallback skip attempt=$attemptIndex：bridge 已回收")
                return
            }
            if (bridge.isFinishing) {
                Log.i("LisaPush", "RongBridge fallback skip attempt=$attemptIndex：isFinishing")
                return
            }
            // isDestroyed exists only from API 17; on older devices only the finishing check
            // applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && bridge.isDestroyed) {
                Log.i("LisaPush", "RongBridge fallback skip attempt=$attemptIndex：isDestroyed")
                return
            }
            Log.i("LisaPush", "RongBridge fallback 检查 attempt=$attemptIndex delayMs=$scheduledDelayMs")
            // The IM connect runs before MainActivity is started, whether or not the start below
            // succeeds.
            tryKickImConnectForBridge()
            try {
                val sourceIntent = bridge.intent
                // NEW_TASK is needed because the start uses the application context. CLEAR_TOP
                // with SINGLE_TOP reuses an existing MainActivity instead of stacking new copies
                // across the three attempts.
                val mainIntent = Intent(appCtx, MainActivity::class.java).apply {
                    addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
                    // Extras are copied into a new Bundle rather than sharing the bridge intent's
                    // bundle.
                    sourceIntent.extras?.let { putExtras(Bundle(it)) }
                    // The VIEW action is set only when the bridge intent carries data; otherwise
                    // no action is set.
                    sourceIntent.data?.let {
                        data = it
                        action = Intent.ACTION_VIEW
                    }
                }
                Log.i("LisaWake", "[RongBridge] start Main attempt=$attemptIndex data=${sourceIntent.data}")
                appCtx.startActivity(mainIntent)
            } catch (e: Exception) {
                Log.e("LisaPush", "RongBridge fallback start Main failed", e)
            }
        }
    }

    fun initRtcFu() {
        RtcEngineManager.initRtc()
    }

    /**
     * super runs first so the base context exists before MultiDex.install reads it.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }
    fun initBugly(){
    }

}
