/*
 * Holds one process-wide Agora RtcEngine, created lazily with a RtcEngineEventHandlerProxy as its
 * callback so that many RtcEngineEventHandler listeners can be attached and removed through this
 * object. initRtc builds the proxy first, then the engine, then starts a background thread that
 * sets up FURenderer and creates the CameraVideoManager with a FaceUnity preprocessor. rtcEngine
 * and addRtcHandler call initRtc when no engine exists yet, so callers need no explicit setup
 * step.
 */
package com.ts.bj.module.agora.manager

import android.content.Context
import android.util.Log

import com.jalrivio.module.fu.FURenderer
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.env.EnvManager
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.agora.framework.PreprocessorFaceUnity

import io.agora.capture.video.camera.CameraVideoManager
import io.agora.rtc.RtcEngine

object RtcEngineManager {
    private var mRtcEngine: RtcEngine? = null
    private var mRtcEventHandler: RtcEngineEventHandlerProxy? = null
    private var mVideoManager: CameraVideoManager? = null

    /**
     * 初始化
     */
    fun initRtc() {
        try {
            mRtcEventHandler = RtcEngineEventHandlerProxy()
            mRtcEngine =
                RtcEngine.create(BaseApplication.sInstance, EnvManager.instances.getAgoraAppKey(), mRtcEventHandler)
            // Capture setup runs on its own thread, so videoManager() returns null until that
            // thread has finished.
            initVideoCaptureAsync()
        } catch (e: Exception) {
            TSLog.e(javaClass.name, e.message)
            SensorUtils.sensorsDataVideoError("", "", "", "调用声网sdk初始化抛异常：${e.message}", "", "")
            // After logging and reporting, the failure is rethrown, so callers of rtcEngine or
            // addRtcHandler get the crash rather than a null engine.
            throw RuntimeException(
                "NEED TO check rtc sdk init fatal error\n" +
                        Log.getStackTraceString(e)
            )
        }
    }

    /**
     * 初始化视频截取
     */
    private fun initVideoCaptureAsync() {
        Thread {
            val cxt: Context = BaseApplication.sInstance
            FURenderer.getInstance().setup(cxt)
            mVideoManager = CameraVideoManager.create(
                cxt,
                PreprocessorFaceUnity(cxt)
            )
        }.start()
    }

    val rtcEngine: RtcEngine?
        get() {
            if (null == mRtcEngine) {
                initRtc()
            }
            return mRtcEngine
        }

    /** The callers' form of rtcEngine (the property's own JVM getter has this name, so it is renamed). */
    @JvmName("obtainRtcEngine")
    fun getRtcEngine(): RtcEngine? = rtcEngine

    /**
     * add rtc handler
     * @param eventHandler event
     */
    fun addRtcHandler(eventHandler: com.ts.bj.module.agora.manager.RtcEngineEventHandler) {
        if (null == mRtcEngine) {
            initRtc()
        }
        mRtcEventHandler?.addEventHandler(eventHandler)
    }

    /**
     * remove rtc handler
     */
    fun removeRtcHandler(eventHandler: com.ts.bj.module.agora.manager.RtcEngineEventHandler) {
        mRtcEventHandler?.removeEventHandler(eventHandler)
    }

    /**
     * 截取视频
     */
    fun videoManager(): CameraVideoManager? {
        return mVideoManager
    }

    /**
     * 获取事件代理
     */
    fun getRtcEventHandler(): RtcEngineEventHandlerProxy? {
        return mRtcEventHandler
    }

}
