/*
 * Queues incoming gift events and plays them one at a time as SVGA animations. setContent appends
 * an event and calls startAnimation, which passes the event at the head of the queue to
 * LoadSvgaHelper with this view as the load callback. On success the drawable is played with an
 * SVGAnimCallback, whose onFinished removes that event and starts the next. A failed load also
 * removes the event and moves on. Only the one-argument constructor calls init, so the other two
 * constructors leave the parser and the image view null.
 */
package com.weltanor.module.gift.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.weltanor.module.gift.R
import com.weltanor.module.gift.SVGAnimCallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.ts.bj.libcommon.helper.LoadSvgaHelper
import com.ts.bj.libcommon.im.event.IMEvent
import com.ts.bj.libcommon.utils.TSLog

class GiftSvgaView : RelativeLayout, LoadSvgaHelper.LoadSVGACallback, SVGAnimCallback.SVGACallBack {
    /*加载svga*/
    private var svgaParser: SVGAParser? = null
    /**
     * FIFO queue of pending gifts; the head is the event being loaded or played and is removed
     * only by onFinished or onLoadSVGAFail.
     */
    private val messageContents: MutableList<IMEvent?> = java.util.ArrayList()
    var baseContext: Context? = null
    private var giftAnimation //礼物svga
            : SVGAImageView? = null
    /**
     * True from the start of a load until the finish or failure callback; it stops startAnimation
     * from starting a second event.
     */
    private var isAnim = false
    private var view: View? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    fun init(context: Context) {
        TSLog.e("getLoadAnimStream", " init->" + "==")
        baseContext = context
        svgaParser = SVGAParser(baseContext!!)
        view = LayoutInflater.from(baseContext).inflate(R.layout.gift_svga_layout, this)
        giftAnimation = view!!.findViewById(R.id.gift_video_animation)
    }

    fun setContent(msgContent: IMEvent?) {
        if (msgContent != null) {
            messageContents.add(msgContent)
            TSLog.i("tag", "进入content")
            startAnimation()
        }
    }

    private fun startAnimation() {
        // The head is read but not removed here, so it stays queued until a callback removes it.
        if (!isAnim && messageContents.size > 0) {
            val event = messageContents[0]
            try {
                LoadSvgaHelper.getInstance(baseContext)
                    .getLoadAnimStreamUrl(event!!.message, event, this)
                TSLog.e("getLoadAnimStream", " getLoadAnimStream->" + "==")
            } catch (ex: Exception) {
                // When the load call throws, the event is dropped and the next queued gift is started.
                TSLog.e("getLoadAnimStream->", "fail==" + ex.message)
                isAnim = false
                messageContents.remove(event)
                startAnimation()
            }
        }
    }

    /*隐藏视图*/
    private fun hide() {
        this.visibility = GONE
    }

    /*显示视图*/
    private fun disPlay() {
        this.visibility = VISIBLE
    }

    /**
     * 播放完毕回调
     *
     * @param content
     */
    override fun onFinished(content: IMEvent?) {
        hide()
        isAnim = false
        // remove drops the first element equal to content, then the next queued gift, if any, is
        // started.
        messageContents.remove(content!!)
        startAnimation()
    }

    /**
     * 开始解析 加载svga
     */
    override fun onStarLoadingSVGA() {
        isAnim = true
    }

    /**
     * 加载svga资源文件成功
     *
     * @param drawable 返回的svga资源文件
     * @param content  加载的条目
     */
    override fun onLoadSVGASuccess(drawable: SVGADrawable?, content: IMEvent?) {
        disPlay()
        // Set here as well, so the guard holds even when onStarLoadingSVGA was not called first.
        isAnim = true
        giftAnimation!!.setImageDrawable(drawable)
        // The callback carries content back to onFinished so the right queue entry is removed.
        giftAnimation!!.setCallback(SVGAnimCallback(content, this))
        giftAnimation!!.startAnimation()
    }

    /**
     * 解析失败
     *
     * @param content
     */
    override fun onLoadSVGAFail(content: IMEvent?) {
        hide()
        isAnim = false
        messageContents.remove(content!!)
        startAnimation()
    }
}
