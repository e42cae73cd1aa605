/*
 * The call's small window over other apps: whether the app may draw it (checkPermission), the
 * system page that grants that (applyPermission), and adding (at x, y dp from the top left) and
 * removing the window.
 */
package com.ts.bj.libcommon.view.floatwindow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.WindowManager
import com.ts.bj.libcommon.utils.UIUtil

object FloatWindowHelper {

    /**
     * Below API 23 the overlay permission comes with installation, so only newer versions check
     * the setting.
     */
    fun checkPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

    fun applyPermission(activity: Activity) {
        // The package URI opens this app's own overlay page; no result comes back, so callers must
        // check again with checkPermission.
        activity.startActivity(
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
        )
    }

    fun createFloatView(context: Context, x: Int, y: Int): AVCallFloatView {
        // The view is built on the application context, so it holds no reference to the calling
        // activity.
        val app = context.applicationContext
        val view = AVCallFloatView(app)
        // TYPE_APPLICATION_OVERLAY is required from API 26 and TYPE_PHONE is used before;
        // FLAG_NOT_FOCUSABLE leaves keys to the app beneath.
        @Suppress("DEPRECATION")
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        // Top-start gravity makes x and y offsets from the top-left corner, which the view's drag
        // adds to.
        params.gravity = Gravity.TOP or Gravity.START
        params.x = UIUtil.dip2px(app, x.toDouble())
        params.y = UIUtil.dip2px(app, y.toDouble())
        // Set before the window is added, because the view's onTouchEvent ignores touches while
        // these params are null.
        view.windowParams = params
        (app.getSystemService(Context.WINDOW_SERVICE) as WindowManager).addView(view, params)
        return view
    }

    fun destroyFloatView(view: AVCallFloatView) {
        // Removing a view that is not attached throws, so calling this twice or before adding does
        // nothing.
        if (view.isAttachedToWindow) {
            (view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(view)
        }
    }
}
