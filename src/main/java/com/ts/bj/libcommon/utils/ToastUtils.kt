/*
 * Short toasts on the main thread, from any thread: plain (show, showShort), centred
 * (showCenter) and with an image above the text (showWithImage). A blank message shows nothing.
 */
package com.ts.bj.libcommon.utils

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import com.ts.bj.libcommon.base.BaseApplication

object ToastUtils {

    /**
     * Bound to the main looper, so toasts posted from worker threads are shown on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun show(msg: String?) {
        // Null or blank text returns before anything is posted.
        if (StringUtils.isSpace(msg)) return
        post { Toast.makeText(BaseApplication.sInstance, msg, Toast.LENGTH_SHORT).show() }
    }

    /**
     * Goes through show(String), so a blank string resource shows nothing either.
     */
    fun show(@StringRes resId: Int) {
        show(BaseApplication.sInstance.getString(resId))
    }

    /**
     * The same as show(resId), which already uses Toast.LENGTH_SHORT.
     */
    fun showShort(@StringRes resId: Int) {
        show(resId)
    }

    fun showCenter(msg: String?) {
        if (StringUtils.isSpace(msg)) return
        post {
            val toast = Toast.makeText(BaseApplication.sInstance, msg, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    }

    /**
     * A toast with its own view is deprecated, hence the suppression. The view holds the image
     * above the text, and the toast is centred on the screen.
     */
    @Suppress("DEPRECATION")
    fun showWithImage(msg: String?, imgId: Int) {
        if (StringUtils.isSpace(msg)) return
        post {
            val context = BaseApplication.sInstance
            val layout = LinearLayout(context)
            layout.orientation = LinearLayout.VERTICAL
            layout.gravity = Gravity.CENTER
            val image = ImageView(context)
            image.setImageResource(imgId)
            layout.addView(image)
            val text = TextView(context)
            text.text = msg
            layout.addView(text)
            val toast = Toast(context)
            toast.view = layout
            toast.duration = Toast.LENGTH_SHORT
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    }

    private fun post(block: () -> Unit) {
        // On the main thread the block runs at once, so the toast keeps the caller's order.
        // Elsewhere it is queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }
}
