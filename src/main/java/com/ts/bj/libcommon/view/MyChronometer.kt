/*
 * The call timer: a Chronometer that also tells how many whole seconds it counted from its base
 * to its stop (or to now while it runs), which the call's end reports as the call's length.
 */
package com.ts.bj.libcommon.view

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.widget.Chronometer

class MyChronometer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Chronometer(context, attrs, defStyleAttr) {

    private var stoppedAt = 0L

    val costSeconds: Long
        get() = ((if (stoppedAt > 0) stoppedAt else SystemClock.elapsedRealtime()) - base) / 1000

    override fun start() {
        stoppedAt = 0L
        super.start()
    }

    override fun stop() {
        super.stop()
        stoppedAt = SystemClock.elapsedRealtime()
    }
}
