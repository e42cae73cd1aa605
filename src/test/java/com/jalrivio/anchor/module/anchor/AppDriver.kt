package com.jalrivio.anchor.module.anchor

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.SynchronousExecutor
import apiserver.Api
import apiserver.ApiServer
import io.rong.imlib.ImServer
import com.ts.bj.lib.net.NetHelper
import com.tencent.mmkv.MMKV
import com.ts.lib.amazon.s3.AmazonS3Manager
import com.ts.lib.amazon.s3.AmazonS3ZipManager
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.manager.BlackManager
import com.ts.bj.libcommon.manager.ConfigManager
import com.ts.bj.libcommon.manager.FriendsLevelManager
import com.ts.bj.libcommon.manager.LisaNotificationManager
import com.ts.bj.libcommon.manager.LocalSayHiManager
import com.ts.bj.libcommon.manager.RequestErrorCodeManager
import com.ts.bj.libcommon.socket.UserOnlineStatusManager
import com.jalrivio.lib.im.db.IMDbHelper
import com.jalrivio.lib.im.manager.ImUserManager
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
    private val release by lazy { shared.api.release.clone() } // as the server starts

    /**
     * What a new process of the app starts from, before each test's Application is made (FreshStart): Robolectric
     * makes a new Application for each test, but the JVM's statics outlive it. The buses drop the earlier tests' kept
     * events and their activities' observers, the account and the MMKV stores (SaveSystemUtil keeps the JVM's first)
     * their values; the singletons that keep the earlier apps' contexts, caches by uid (the uids of the tests' servers
     * repeat), error handlers and config are made anew when next used; the IM starts empty, the API server at the real
     * time with its first release.
     */
    fun freshStart() {
        LiveDataBus.get().clearAll()
        (ReflectionHelpers.getField<Any>(SingleEventLiveDataBus.get(), "bus") as MutableMap<*, *>).clear()
        listOf("isLogin" to false, "accountInfo" to null, "matchingConf" to null, "officialIDS" to null, "officialList" to null,
            "rongIMToken" to null, "uploadFcmToken" to false, "userCenterBean" to null)
            .forEach { (name, value) -> ReflectionHelpers.setStaticField(AccountManager::class.java, name, value) }
        ReflectionHelpers.getStaticField<Map<String, MMKV>>(MMKV::class.java, "instances").values
            .forEach { ReflectionHelpers.getField<MutableMap<*, *>>(it, "values").clear() }
        listOf(RequestErrorCodeManager::class.java, ConfigManager::class.java, BlackManager::class.java,
            FriendsLevelManager::class.java, LocalSayHiManager::class.java, LisaNotificationManager::class.java,
            UserOnlineStatusManager::class.java, AmazonS3Manager::class.java,
            AmazonS3ZipManager::class.java).forEach { renew(it, "instances") }
        listOf(IMDbHelper::class.java, ImUserManager::class.java).forEach { renew(it, "instance") }
        ImServer.reset()
        shared.advance(System.currentTimeMillis() / 1000 - shared.now())
        release.copyInto(shared.api.release)
    }

    /** Has the singleton that [owner] keeps `by lazy` in [name] made anew on its next use, once one was made. */
    private fun renew(owner: Class<*>, name: String) {
        val kept = ReflectionHelpers.getStaticField<Lazy<*>>(owner, "$name\$delegate")
        if (!kept.isInitialized()) return
        ReflectionHelpers.setField(kept, "initializer", { ReflectionHelpers.callConstructor(owner) })
        ReflectionHelpers.setField(kept, "_value", ReflectionHelpers.getStaticField(Class.forName("kotlin.UNINITIALIZED_VALUE"), "INSTANCE"))
    }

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

    /**
     * Runs the main looper, its clock moving on, until [done] holds; fails after 10 s. Each round the main thread
     * goes idle after a message, as a device's does between its events, so that its idle handlers (the start's
     * DelayInitDispatcher tasks) run: Robolectric runs them only after a message.
     */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            Handler(Looper.getMainLooper()).post {}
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
