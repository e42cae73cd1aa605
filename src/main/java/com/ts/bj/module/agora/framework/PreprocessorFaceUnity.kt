/*
 * The camera module's preprocessor for the beauty call: it sits between the camera
 * (CameraVideoManager) and the RTC engine and would pass each frame through FURenderer. The
 * manager initializes it when capture starts (the processing surface exists) and releases it when
 * capture stops; it tells its SurfaceViewListener so, which is where the call screen binds and
 * releases FaceUnity. Rendering can be paused (releaseFURender, setRenderEnable); skipFrame drops
 * the next frame around a camera switch; doGLAction runs an action on the processing thread. No
 * frames come from the camera stand-in, so nothing is drawn.
 */
package com.ts.bj.module.agora.framework

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.jalrivio.module.fu.FURenderer
import com.ts.bj.module.agora.profile.CSVUtils
import io.agora.capture.framework.modules.processors.IPreprocessor

class PreprocessorFaceUnity(context: Context) : IPreprocessor {

    interface SurfaceViewListener {
        fun onSurfaceCreated()
        fun onSurfaceDestroyed()
    }

    private var surfaceListener: SurfaceViewListener? = null
    private var csvUtils: CSVUtils? = null
    private var glThread: HandlerThread? = null

    @Volatile
    var isRenderEnabled = true
        private set

    @Volatile
    var framesToSkip = 0
        private set

    fun setSurfaceListener(listener: SurfaceViewListener?) {
        surfaceListener = listener
    }

    fun setCSVUtils(csvUtils: CSVUtils?) {
        this.csvUtils = csvUtils
    }

    override fun initPreprocessor() {
        if (glThread == null) glThread = HandlerThread("PreprocessorFaceUnity").apply { start() }
        isRenderEnabled = true
        surfaceListener?.onSurfaceCreated()
    }

    override fun releasePreprocessor() {
        surfaceListener?.onSurfaceDestroyed()
        glThread?.quitSafely()
        glThread = null
    }

    fun setRenderEnable(enabled: Boolean) {
        isRenderEnabled = enabled
    }

    /** Stops rendering and frees FaceUnity's resources until the surface is made again. */
    fun releaseFURender() {
        isRenderEnabled = false
        FURenderer.getInstance().release()
    }

    fun skipFrame() {
        framesToSkip++
    }

    /** Runs [action] on the processing thread, or at once when no capture is running. */
    fun doGLAction(action: Runnable) {
        val thread = glThread
        if (thread == null) action.run() else Handler(thread.looper).post(action)
    }
}
