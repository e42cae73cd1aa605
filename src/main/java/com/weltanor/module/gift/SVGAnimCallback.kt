/*
 * Hands the end of one gift animation back to its player: when the SVGA image finishes, the
 * SVGACallBack hears onFinished with the gift event that was playing, so that event can leave the
 * queue and the next one start.
 */
package com.weltanor.module.gift

import com.opensource.svgaplayer.SVGACallback
import com.ts.bj.libcommon.im.event.IMEvent

class SVGAnimCallback(private val content: IMEvent?, private val callBack: SVGACallBack) : SVGACallback {

    interface SVGACallBack {
        fun onFinished(content: IMEvent?)
    }

    override fun onPause() {
    }

    override fun onFinished() {
        callBack.onFinished(content)
    }

    override fun onRepeat() {
    }

    override fun onStep(frame: Int, percentage: Double) {
    }
}
