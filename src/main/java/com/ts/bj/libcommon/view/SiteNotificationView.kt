/*
 * Shows queued IMEvent messages one at a time as a banner that slides in from the right, stays for
 * showSec milliseconds and then slides out to the left. sendContentMsg appends to messageList and
 * calls startViewAnim, which displays the head of the queue and sets isAniming so that later
 * arrivals only wait. When the slide-in ends, startViewEndAnim optionally starts the marquee and
 * schedules the slide-out; its end calls endAnimEvent, which removes the head and starts the next
 * message. Nothing is shown until bindActivity has supplied an activity that is not finishing.
 */
package com.ts.bj.libcommon.view

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.daimajia.androidanimations.library.YoYo.YoYoString
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.im.event.IMEvent
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.libcommon.widget.CustomImageView

class SiteNotificationView @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :

    LinearLayout(mContext, attrs, defStyleAttr) {

    private var marqueeView: MarqueeTextView? = null
    internal var linSite: LinearLayout? = null
    private var avatarUser: CustomImageView? = null
    private var mActivity: AppCompatActivity? = null
    /**
     * True from the start of a message's slide-in until its slide-out ends, so only one message is
     * on screen at a time.
     */
    private var isAniming = false
    /**
     * FIFO queue whose first element is the message being shown; that element is removed only
     * after its slide-out finishes.
     */
    private var messageList: MutableList<IMEvent>? = null
    private var yoYoStart: YoYoString? = null
    private var yoYoEnd: YoYoString? = null
    /**
     * Delay in milliseconds before the slide-out begins; 3000 for text that fits, longer for wider
     * text.
     */
    private var showSec: Int = 3000
    var siteLin: SiteLinstener? = null

    init {
        init()
    }

    /**
     * Inflates the layout into this view, starts hidden and begins with an empty queue.
     */
    private fun init() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.view_slide_move, this, true)
        setBackgroundColor(Color.TRANSPARENT)
        marqueeView = view.findViewById(R.id.marqueeView)
        linSite = view.findViewById(R.id.lin_site)
        avatarUser = view.findViewById(R.id.user_avatar)
        visibility = GONE

        if (messageList == null) {
            messageList = ArrayList()
        }
        messageList?.clear()

    }

    /**
     * Must be called before messages can appear; without an activity, startViewAnim returns at
     * once and messages stay queued until a later call after binding.
     */
    fun bindActivity(activity: AppCompatActivity) {
        mActivity = activity
    }

     /**
      * If a message is already animating, the new one only waits in the queue and is picked up by
      * endAnimEvent.
      */
     fun sendContentMsg(im: IMEvent) {
        messageList?.add(im)
        startViewAnim()
    }

    private fun startViewAnim() {
        if (mActivity == null || isAniming || mActivity!!.isFinishing) {
            return
        }

        if (messageList?.size!! > 0) {
            visibility = VISIBLE

            isAniming = true
            val event = messageList!![0]

            if (event != null) {

                // The event's message field is used as the avatar image source; a blank value
                // hides the avatar.
                if (!StringUtils.isSpace(event.message)) {
                    avatarUser?.visibility = View.VISIBLE
                    val thumb = GlideEngine.ossThumb(event.message)
                    val glideEngine = GlideEngine.createGlideEngine()
                    glideEngine.loadImage(mContext, thumb, avatarUser!!)
                } else {
                    avatarUser?.visibility = View.GONE
                }



                marqueeView?.text = Html.fromHtml(event.event)


                val measureWidth =
                    UIUtil.getTextWidth(marqueeView?.text.toString(), 16f).toInt()

                val marqueeWidth = UIUtil.dip2px(240)
                TSLog.e("SiteNotificationView","======measureWidth===="+measureWidth+"====marqueeWidth==="+marqueeWidth)
                // Each full 100px of overflow beyond the 240dp width adds one second, because of
                // integer division. At density 2 (480px), text 500px wide gives 20/100=0 and stays
                // at 3000, while text 750px wide gives 270/100=2 and shows for 5000.
                if (measureWidth < marqueeWidth) {
                    showSec = 3000
                } else {
                    val widSec = measureWidth - marqueeWidth
                    val wid = widSec / 100

                    TSLog.e("SiteNotificationView","======widSec===="+widSec+"===wid===="+wid)

                    showSec = 3000 + wid * 1000
                }

                TSLog.e("SiteNotificationView","======showSec===="+showSec)

                marqueeView?.clearFocus()

                // The slide-in takes 1200ms, and its end hands over to startViewEndAnim.
                yoYoStart = YoYo.with(Techniques.SlideInRight)
                    .duration(1200)
                    .repeat(0)
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(AccelerateDecelerateInterpolator())
                    .withListener(object : Animator.AnimatorListener {


                        override fun onAnimationStart(animation: Animator) {
                            // The banner container is made visible only when the event text is not
                            // blank.
                            if (!StringUtils.isSpace(event.event)) {
                                linSite?.visibility = View.VISIBLE
                            }
                        }

                        private var cancelled = false

                        override fun onAnimationEnd(animation: Animator) {
                            if (!cancelled) {
                                startViewEndAnim()
                            }
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            cancelled = true
                        }
                        override fun onAnimationRepeat(animation: Animator) {}


                    })
                    .playOn(linSite)
            }

        }

    }

    /**
     * Text is scrolled only when showSec was extended beyond the base 3000. The slide-out is
     * delayed by showSec and also lasts 1200ms, so one message occupies about 2400ms plus showSec.
     */
    internal fun startViewEndAnim() {
        if (mActivity == null || mActivity!!.isFinishing) {
            return
        }
        if (showSec > 3000) {
            marqueeView?.startScroll()
            marqueeView?.setRndDuration(showSec)
        }
        marqueeView?.setScrollMode(101)
        yoYoEnd = YoYo.with(Techniques.SlideOutLeft)
            .duration(1200)
            .repeat(0)
            .delay(showSec.toLong())
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .withListener(object : Animator.AnimatorListener {

                private var cancelled = false

                override fun onAnimationEnd(animation: Animator) {
                    if (!cancelled) {
                        endAnimEvent()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                }
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}

            })
            .playOn(linSite)

    }

    /**
     * The chain stops by itself: once the queue is empty, startViewAnim finds size 0 and leaves
     * the view hidden.
     */
    private fun endAnimEvent() {

        isAniming = false
        messageList?.removeAt(0)
        marqueeView?.stopScroll()
        visibility = GONE
        startViewAnim()
    }

    /**
     * Animations are stopped before detaching, so no listener keeps driving this view afterwards.
     */
    override fun onDetachedFromWindow() {
        cleanAnimation()
        super.onDetachedFromWindow()
    }

    /**
     * Stops any running YoYo animations and resets the gate but leaves the queue intact. The
     * interrupted head message is still first, so the next sendContentMsg shows it again before
     * newer ones.
     */
    fun cleanAnimation() {

        if (yoYoStart != null && yoYoStart!!.isRunning) {
            yoYoStart!!.stop()
        }

        if (yoYoEnd != null && yoYoEnd!!.isStarted) {
            yoYoEnd!!.stop()
        }
        visibility = GONE
        isAniming = false
    }


    interface SiteLinstener {
        fun siteEnd()
    }


}
