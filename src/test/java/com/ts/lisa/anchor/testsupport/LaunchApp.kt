package com.ts.lisa.anchor.testsupport

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.jalrivio.anchor.module.anchor.AppDriver
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.model.InitializationError
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Starts the program as a person would, under Robolectric: the manifest's Application, then the launcher
 * activity (or -Dlaunch.activity=..., or an ARouter path -Dlaunch.route=/a/b), runs its main looper,
 * follows the activities it starts, then saves a screenshot and a text dump of the screen.
 * Not a test of anything: its name does not match Surefire's includes, so only -Dtest runs it:
 *   mvn -q test -Dtest=LaunchApp [-Dlaunch.host=Ana] [-Dlaunch.route=/main/main] [-Dlaunch.extras=uid=1]
 *       [-Dlaunch.activity=com.ts.bj.module.main.activity.MainActivity]
 *       [-Dlaunch.qualifiers=w411dp-h891dp-xxhdpi] [-Dlaunch.idleMs=2000] [-Dlaunch.follow=3]
 *       [-Dlaunch.out=target/launch] [-Dsurefire.failIfNoSpecifiedTests=false]
 */
@RunWith(LaunchApp.Runner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    /** Says which classes of the start are still left out of the build, before Robolectric needs them. */
    class Runner(test: Class<*>) : RobolectricTestRunner(check(test)) {
        companion object {
            fun check(test: Class<*>): Class<*> {
                val missing = listOf(APPLICATION, LAUNCHER).filter {
                    runCatching { Class.forName(it, false, test.classLoader) }.isFailure
                }
                if (missing.isNotEmpty()) throw InitializationError(
                    "The app cannot start yet: " + missing.joinToString() +
                        " not compiled (left out of the build in pom.xml, see the README)")
                return test
            }
        }
    }

    @Test
    fun launch() {
        // the HTTP API's replacement (stubs/server); it points the app's anchor.api.host at itself
        println("launch: API server at " + AppDriver.server.url())
        System.getProperty("launch.qualifiers")?.let { RuntimeEnvironment.setQualifiers(it) }
        val app = RuntimeEnvironment.getApplication()
        val extras = System.getProperty("launch.extras").orEmpty().split(',').filter { '=' in it }
            .associate { it.substringBefore('=') to it.substringAfter('=') }

        var intent: Intent? = when {
            System.getProperty("launch.route") != null -> {
                val postcard = ARouter.getInstance().build(System.getProperty("launch.route"))
                extras.forEach { (k, v) -> postcard.withString(k, v) }
                postcard.navigation()
                shadowOf(app).nextStartedActivity ?: error("ARouter started nothing for " + System.getProperty("launch.route"))
            }
            System.getProperty("launch.activity") != null ->
                Intent().setClassName(app, System.getProperty("launch.activity"))
            else -> app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: error("no launcher activity in the manifest")
        }
        if (System.getProperty("launch.route") == null) extras.forEach { (k, v) -> intent!!.putExtra(k, v) }

        val idle = Duration.ofMillis(System.getProperty("launch.idleMs", "1000").toLong())
        var follow = System.getProperty("launch.follow", "3").toInt()
        var activity: Activity
        app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS)
            .requestedPermissions?.let { shadowOf(app).grantPermissions(*it) }
        // this host has no Google Play services behind the advertising id, and no VPN
        AppDriver.grantPermissions()
        // -Dlaunch.host=Ana: a host of that name signed in as the app keeps a login, so the splash leads to main
        System.getProperty("launch.host")?.let { AppDriver.signIn(AppDriver.server.api.addUser(it, "2", 0).apply { host = true }) }
        // the system starts the manifest's providers before the app's code runs: androidx.startup's starts WorkManager
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent!!.component!!.className) as Class<out Activity>
            println("launch: " + cls.name + " " + intent)
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(idle)
            // a person grants what the app asks for; the permission dialog has no activity of the app's own
            var next = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component != null }
            // the API server's and the IM's answers come on other threads: a few seconds for them
            val end = System.currentTimeMillis() + 5000
            while (next == null && System.currentTimeMillis() < end) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                next = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component != null }
            }
            if (next == null || follow-- <= 0) break
            intent = next
        }

        val out = System.getProperty("launch.out", "target/launch")
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        FileOutputStream("$out.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val dump = StringBuilder()
        dumpViews(root, 0, dump)
        File("$out.txt").writeText(dump.toString())
        println("launch: " + activity.javaClass.name + " " + root.width + "x" + root.height + " -> $out.png, $out.txt")
        print(dump)
    }

    private fun dumpViews(view: View, depth: Int, out: StringBuilder) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        out.append("  ".repeat(depth)).append(view.javaClass.simpleName)
        if (id != null) out.append(" #").append(id)
        if (view is TextView && view.text.isNotEmpty()) out.append(" \"").append(view.text).append('"')
        out.append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) dumpViews(view.getChildAt(i), depth + 1, out)
    }

    private companion object {
        const val APPLICATION = "com.jalrivio.anchor.module.anchor.MyApplication"
        const val LAUNCHER = "com.jalrivio.anchor.module.anchor.SplashActivity"
    }
}
