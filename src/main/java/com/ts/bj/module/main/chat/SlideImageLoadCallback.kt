/*
 * Sizes and fills the chat activity's slide image once a bitmap finishes loading. The view's
 * height comes from the activity's screen width and the bitmap size, and is capped at 65% of the
 * screen height. The loading show and hide hooks do nothing.
 */
package com.ts.bj.module.main.chat

import android.graphics.Bitmap
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.ts.bj.libcommon.picture.OnLoadCompleteCallback
import com.ts.bj.libcommon.utils.TSLog

class SlideImageLoadCallback(private val activity: ChatActivity) : OnLoadCompleteCallback {
    override fun setResource(resource: Bitmap?) {
        val screenHeight: Int = activity.getScreeHeight()
        resource?.let {
            // This is screen width divided by bitmap width, times bitmap height. For example, 1080
            // / 720 * 1920 gives 2880, which the next check caps to 1248 on a 1920 screen.
            var resultHeight: Double = activity.getScreeWidth() * 1.0 / resource.width * resource.height
            if (resultHeight >= screenHeight * 0.65) {
                resultHeight = screenHeight * 0.65
            }
            val layoutParams: ViewGroup.LayoutParams = activity.ivSlide!!.layoutParams
            layoutParams.height = resultHeight.toInt()
            val slideView: AppCompatImageView? = activity.ivSlide
            slideView?.layoutParams = layoutParams
            activity.ivSlide?.setImageBitmap(resource)
            TSLog.e("ChatActivity", "load======resultHeight=========$resultHeight")
        }
    }

    override fun onShowLoading() {
    }

    override fun onHideLoading() {
    }
}
