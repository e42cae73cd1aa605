/*
 * An invisible part of a video player's controller that hands the player's progress (duration
 * and position, in ms) to a listener, as the audio rows of the analysis list show it.
 */
package com.ts.bj.libcommon.view

import android.content.Context
import android.view.View
import android.view.animation.Animation
import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IControlComponent

class MyViewControlView(context: Context) : View(context), IControlComponent {

    private var listener: ((duration: Int, position: Int) -> Unit)? = null

    fun setListener(listener: (duration: Int, position: Int) -> Unit) {
        this.listener = listener
    }

    override fun attach(controlWrapper: ControlWrapper) {}

    override fun getView(): View = this

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {}

    override fun onPlayStateChanged(playState: Int) {}

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {
        listener?.invoke(duration, position)
    }

    override fun onLockStateChanged(isLocked: Boolean) {}
}
