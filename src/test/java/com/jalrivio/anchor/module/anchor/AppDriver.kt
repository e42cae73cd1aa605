package com.jalrivio.anchor.module.anchor

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.SynchronousExecutor
import apiserver.Api
import apiserver.ApiServer
import com.ts.bj.lib.net.NetHelper
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.task.NetTask
import com.ts.bj.libcommon.utils.SaveSystemUtil
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import retrofit2.Retrofit
import java.time.Duration

/**
 * Drives the app for the job tests as the host would: the API server's replacement, the main
 * looper (answers come from the network threads), the permissions a person grants, and the
 * activities the app starts, directly or through ARouter.
 */
object AppDriver {
    private val shared: ApiServer by lazy { ApiServer.start() }

    /** The one API server of the tests; the app points at it (another test may have moved it). */
    val server: ApiServer get() = shared.also { pointAppAt(it) }

    /**
     * Points the app's host setting (and its IM "admin") at [server], and NetHelper's Retrofit too: it keeps the first one
     * it is given for the JVM, so it is built again, as a fresh start of the app would, when it is another's.
     */
    fun pointAppAt(server: ApiServer) {
        server.pointApp()
        val kept = NetHelper::class.java.getDeclaredField("retrofit").apply { isAccessible = true }
        if ((kept.get(NetHelper) as Retrofit?)?.baseUrl()?.toString() != server.url() + "/") {
            kept.set(NetHelper, null)
            NetTask().run()
        }
    }

    val app get() = RuntimeEnvironment.getApplication()

    /**
     * WorkManager's start, which androidx.startup makes on a device before the app's code runs: in the
     * app's own process (Robolectric leaves its name out), anew for this test's app (WorkManager keeps
     * the JVM's first), its work run on the calling thread.
     */
    fun startWorkManager() {
        app.applicationInfo.processName = app.packageName
        ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDefaultInstance", null)
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    /** The host: no Google Play services behind the advertising id, no VPN, and the permissions granted. */
    fun grantPermissions() = shadowOf(app).run {
        declareActionUnbindable("com.google.android.gms.ads.identifier.service.START")
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setNetworkInfo(ConnectivityManager.TYPE_VPN,
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.DISCONNECTED))
        grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO,
        Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.POST_NOTIFICATIONS
    ) }

    /** Runs the main looper, its clock moving on, until [done] holds; fails after 10 s. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** Waits until the app starts an activity of [cls], and gives its intent. */
    fun waitForStart(cls: Class<out Activity>): Intent {
        var found: Intent? = null
        waitFor("start of " + cls.simpleName) {
            found = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == cls.name }
            found != null
        }
        return found!!
    }

    /** Opens the screen, the app pointed at the API server first. */
    fun <A : Activity> start(cls: Class<A>, intent: Intent = Intent(app, cls)): A =
        server.let { Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get() }

    fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /** A host signed in as the app keeps it after a login: token, refresh time and account. */
    fun signIn(host: Api.User) {
        SaveSystemUtil.saveToken(server.api.tokenFor(host))
        SaveSystemUtil.saveRefreshTime(server.now() + Api.REFRESH_AFTER)
        AccountManager.instances.accountInfo = ApiManager.api.userInfo().blockingFirst()
        AccountManager.instances.isLogin = true
    }
}
