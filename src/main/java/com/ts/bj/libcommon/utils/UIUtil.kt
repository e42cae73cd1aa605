/*
 * View and text helpers of the screens: dp to px, strings, money and call-time formats, the
 * gender badge, the height animation of a folding list, text width, digit checks and masks, MD5
 * names, and whether the device is on a VPN.
 */
package com.ts.bj.libcommon.utils

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Paint
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.StringRes
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.base.BaseApplication
import java.security.MessageDigest
import java.text.DecimalFormat
import java.util.Locale

object UIUtil {

    fun dip2px(dp: Int): Int = dip2px(BaseApplication.sInstance, dp.toDouble())

    fun dip2px(context: Context, dp: Double): Int {
        return (dp * context.resources.displayMetrics.density + 0.5).toInt()
    }

    fun getString(@StringRes id: Int): String = BaseApplication.sInstance.getString(id)

    /** A price with up to two decimals: 4.99 gives "4.99", 10.0 gives "10". */
    fun format(value: Double): String = DecimalFormat("0.##").format(value)

    /** A call's length in seconds as "mm:ss", or "HH:mm:ss" from one hour on: 90 gives "01:30". */
    fun convertSlotMachineCount(seconds: Long): String {
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        return if (h > 0) String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
        else String.format(Locale.US, "%02d:%02d", m, s)
    }

    /** The gender badge of a profile: "1" is a man (blue), anything else a woman (pink). */
    fun genderLayout(gender: String?, genderView: ImageView, badge: View) {
        if (gender == "1") {
            genderView.setImageResource(R.mipmap.icon_boy)
            badge.setBackgroundResource(R.drawable.main_bg_age_boy)
        } else {
            genderView.setImageResource(R.mipmap.icon_girl)
            badge.setBackgroundResource(R.drawable.main_bg_age)
        }
    }

    fun HasDigit(content: String?): Boolean = content?.any { Character.isDigit(it) } ?: false

    /** The digits of a typed phone number, without spaces, dashes or signs. */
    fun replaceNumeric(text: String?): String = text?.filter { it in '0'..'9' } ?: ""

    fun replaceChar(text: String?): String = StringUtils.replaceChar(text)

    /** The lower-case hex MD5 of the text's UTF-8 bytes. */
    fun bytesToMD5(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { String.format("%02x", it) }
    }

    /** The width in px of the text drawn at textSizeSp. */
    fun getTextWidth(text: String, textSizeSp: Float): Float {
        val paint = Paint()
        paint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, textSizeSp, BaseApplication.sInstance.resources.displayMetrics
        )
        return paint.measureText(text)
    }

    fun removeViewFormParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    /** Folds the view down to collapsedHeight px. */
    fun collapse(view: View, collapsedHeight: Int) {
        animateHeight(view, view.measuredHeight, collapsedHeight, collapsedHeight)
    }

    /** Unfolds the view from collapsedHeight px to the height its content needs. */
    fun expand(view: View, collapsedHeight: Int) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(
            (view.parent as? View)?.width ?: view.width, View.MeasureSpec.EXACTLY
        )
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        animateHeight(view, collapsedHeight, view.measuredHeight, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun animateHeight(view: View, from: Int, to: Int, end: Int) {
        val animator = ValueAnimator.ofInt(from, to)
        animator.duration = 200
        animator.addUpdateListener {
            view.layoutParams.height = it.animatedValue as Int
            view.requestLayout()
        }
        animator.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                view.layoutParams.height = end
                view.requestLayout()
            }
        })
        animator.start()
    }

    fun isUsingVPN(): Boolean {
        val cm = BaseApplication.sInstance.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
    }
}
